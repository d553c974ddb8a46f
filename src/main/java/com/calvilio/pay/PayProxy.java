/*
 * Wraps a single IPay delegate chosen once at construction and forwards both order calls to it
 * under the proxy's own lock. The int constructor maps a PayType id to a channel class name and
 * loads that class reflectively, so only the chosen channel's class has to be present at runtime.
 * Unknown ids and the no-argument constructor fall back to BaiduSingleGameSDKPay.
 */
package com.calvilio.pay;

import android.app.Activity;

import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.pay.misc.PayType;

public class PayProxy implements IPay {

    /**
     * Set exactly once by a constructor and never reassigned, and every call is forwarded to it.
     */
    private IPay mPay;

    /**
     * Uses the given delegate as is. A null here only fails later, with a NullPointerException on
     * the first forwarded call.
     */
    public PayProxy(IPay pay){
        mPay = pay;
    }

    public PayProxy(int proxyID){
        switch (proxyID){
            case PayType.PAY_TYPE_WEIXIN:
                mPay = create("com.calvilio.pay.weixin.WeiXinPay");
                break;
            case PayType.PAY_TYPE_WEIXIN_SCAN:
                mPay = create("com.calvilio.pay.weixin.WeiXinQRPay");
                break;
            case PayType.PAY_TYPE_ALI: {
                mPay = create("com.calvilio.pay.ali.AliSDKPay");
            }
            break;
            case PayType.PAY_TYPE_ALI_SCAN:{
                mPay = create("com.calvilio.pay.ali.AliQRPay");
            }
            break;
            case PayType.PAY_TYPE_BAIDU_ASSIST:
               mPay = create("com.calvilio.pay.baidu.BaiDuAssistantPay");
            break;
            case PayType.PAY_TYPE_TIANYI: {
                mPay = create("com.calvilio.pay.tianyi.YiSDKPay");
            }
            break;
            case PayType.PAY_TYPE_TIANYI_ZONE: {
                mPay = create("com.calvilio.pay.tianyi.TianYiZonePay");
            }
            break;
            case PayType.PAY_TYPE_XIAOMI: {
                mPay = create("com.calvilio.pay.xiaomi.MiPay");
            }
            break;
            case PayType.PAY_TYPE_BAIDU_NET_GAME: {
                mPay = create("com.calvilio.pay.baidu.BaiduNetGameSDKPay");
            }
            break;
            case PayType.PAY_TYPE_SKYWORTH: {
                mPay = create("com.calvilio.pay.skyworth.SkyworthPay");
            }
            break;
            case PayType.PAY_TYPE_SHAFA: {
                mPay = create("com.calvilio.pay.shafa.ShafaPay");
            }
            break;
            case PayType.PAY_TYPE_DANGBEI: {
                mPay = create("com.calvilio.pay.dangbei.DangBeiPay");
            }
            break;
            case PayType.PAY_TYPE_DOMY: {
                mPay = create("com.calvilio.pay.domy.DomyPay");
            }
            break;
            case PayType.PAY_TYPE_HISENSE: {
                mPay = create("com.calvilio.pay.hisense.HisensePay");
            }
            break;
            case PayType.PAY_TYPE_CMCC_MIGU: {
                mPay = create("com.calvilio.pay.migu.MiguPay");
            }
            break;
            // Any id not listed above, including 0, falls back to this default channel rather than
            // failing.
            default:
                mPay = create("com.calvilio.pay.baidu.BaiduSingleGameSDKPay");
        }
    }

    /**
     * Loads className with Class.forName, calls its no-argument constructor and casts the instance
     * to IPay. A missing class, a failed construction and a class that is not an IPay all end in
     * the RuntimeException at the bottom, whose message names the class.
     */
    private IPay create(String className) throws RuntimeException {
        try {
            Class<?> c=Class.forName(className);
            return (IPay) c.newInstance();
        } catch (ClassNotFoundException e) {
            new RuntimeException(e.getMessage());
        }  catch (InstantiationException e) {
            new RuntimeException(e.getMessage());
        }catch (Exception e) {
            new RuntimeException(e.getMessage());
        }
        throw new RuntimeException("PayProxy can`t be create:"+className);
    }

    public PayProxy(){
        mPay =  create("com.calvilio.pay.baidu.BaiduSingleGameSDKPay");
    }

    /**
     * Both forwarding methods are synchronized on this proxy, so one call waits while the other is
     * still running inside the delegate.
     */
    @Override
    public synchronized void processOrder(Activity activity, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
        mPay.processOrder(activity,pOrder,pCallback);
    }

    @Override
    public synchronized void onOrderCreate(Activity activity, Order pOrder,  CalviLioCallback<ChargeResult> pCallback) {
        mPay.onOrderCreate(activity,pOrder,pCallback);
    }
}
