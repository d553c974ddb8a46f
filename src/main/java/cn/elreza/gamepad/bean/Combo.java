/*
 * Replays a key sequence parsed from JSON. launch walks the events in order, printing each one and
 * sleeping for its duration in milliseconds. cancle, called from another thread, sets a shared
 * flag and interrupts the sleep. The flag stays set until reset.
 */
package cn.elreza.gamepad.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

public class Combo {

    /**
     * Once true, every later launch stops at its first event until reset clears the flag.
     */
    private AtomicBoolean isCancle = new AtomicBoolean(false);

    /** The thread running launch, which cancle wakes from its sleep. */
    private volatile Thread launchThread;

    /**
     * A JSON array of six events. Gson fills each object's code, action, duration and des into an
     * Event. The durations add up to 150 ms.
     */
    public static final String DEFAULT_JOSN_COMMBO_SEQUENCE = "[{\"code\":20,\"action\":0,\"duration\":20,\"des\":\"\u2193\"},{\"code\":22,\"action\":0,\"duration\":30,\"des\":\"\u2192\"},{\"code\":20,\"action\":1,\"duration\":20,\"des\":\"\u2193\"},{\"code\":100,\"action\":0,\"duration\":30,\"des\":\"Y\"},{\"code\":22,\"action\":1,\"duration\":30,\"des\":\"\u2192\"},{\"code\":100,\"action\":1,\"duration\":20,\"des\":\"Y\"}]";

    public Stack<Event> mCommboSequence;


    public Combo(String josnCommboSequence) {
        // The TypeToken keeps the generic type so Gson builds Event objects rather than maps.
        // Stack iterates from index 0, so the events replay in array order.
        mCommboSequence = new Gson().fromJson(josnCommboSequence, new TypeToken<Stack<Event>>() {
        }.getType());
    }

    public void launch(){
        launchThread = Thread.currentThread();
        for(Event event :mCommboSequence) {
            if (!isCancle.get()) {
                System.out.println(event);


                try {
                    Thread.sleep(event.duration);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println("combo be cancle");
                break;
            }
        }
        launchThread = null;
    }

    public void cancle(){
        // The flag is set first, then the launching thread is woken, so it stops at its next check.
        isCancle.set(true);
        Thread running = launchThread;
        if (running != null) {
            running.interrupt();
        }
    }

    public void reset(){
        isCancle.set(false);
    }

    public static class Event{
        public int action;
        public int code;
        public String des;
        public int duration;

        @Override
        public String toString(){
            return String.format("Commbo:des[%s],code[%d],action[%d],duration[%d]", des, code, action, duration);
        }
    }

    /**
     * With the default sequence, launch sleeps 20+30+20+30+30+20 = 150 ms. The cancle at 800 ms
     * therefore comes after launchThread is cleared, and it only sets the flag.
     */
    public static void main(String[] args) throws InterruptedException {
        final Combo combo = new Combo(Combo.DEFAULT_JOSN_COMMBO_SEQUENCE);
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(800L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                System.out.println("Combo.cancle()");
                combo.cancle();
            }
        }.start();
        combo.launch();
    }

}
