package com.calvilio.pay;

import android.app.Activity;

import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.Order;
import com.calvilio.http.CalviLioCallback;

public class PayProxy implements IPay {

    private IPay mPay;

    public PayProxy(IPay pay){
        mPay = pay;
    }

    public PayProxy(int proxyID){
        switch (proxyID){
            case 8:
                mPay = create("com.calvilio.pay.weixin.WeiXinPay");
                break;
            case 9:
                mPay = create("com.calvilio.pay.weixin.WeiXinQRPay");
                break;
            case 1: {
                mPay = create("com.calvilio.pay.ali.AliSDKPay");
            }
            break;
            case 3:{
                mPay = create("com.calvilio.pay.ali.AliQRPay");
            }
            break;
            case 4:
               mPay = create("com.calvilio.pay.baidu.BaiDuAssistantPay");
            break;
            case 7: {
                mPay = create("com.calvilio.pay.tianyi.YiSDKPay");
            }
            break;
            case 12: {
                mPay = create("com.calvilio.pay.tianyi.TianYiZonePay");
            }
            break;
            case 33: {
                mPay = create("com.calvilio.pay.xiaomi.MiPay");
            }
            break;
            case 5: {
                mPay = create("com.calvilio.pay.baidu.BaiduNetGameSDKPay");
            }
            break;
            case 18: {
                mPay = create("com.calvilio.pay.skyworth.SkyworthPay");
            }
            break;
            case 16: {
                mPay = create("com.calvilio.pay.shafa.ShafaPay");
            }
            break;
            case 25: {
                mPay = create("com.calvilio.pay.dangbei.DangBeiPay");
            }
            break;
            case 10: {
                mPay = create("com.calvilio.pay.domy.DomyPay");
            }
            break;
            case 31: {
                mPay = create("com.calvilio.pay.hisense.HisensePay");
            }
            break;
            case 21: {
                mPay = create("com.calvilio.pay.migu.MiguPay");
            }
            break;
            default:
                mPay = create("com.calvilio.pay.baidu.BaiduSingleGameSDKPay");
        }
    }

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

    @Override
    public synchronized void processOrder(Activity activity, Order pOrder, CalviLioCallback<ChargeResult> pCallback) {
        mPay.processOrder(activity,pOrder,pCallback);
    }

    @Override
    public synchronized void onOrderCreate(Activity activity, Order pOrder,  CalviLioCallback<ChargeResult> pCallback) {
        mPay.onOrderCreate(activity,pOrder,pCallback);
    }
}
