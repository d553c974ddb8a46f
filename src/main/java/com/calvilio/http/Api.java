/*
 * Central table of server endpoints, request parameter keys and version strings for the HTTP
 * layer. getHost maps one of four host ids to a base address, choosing among four host sets by the
 * value Config.getDebugFLag() returns at call time. getVersion maps a version id to one of two
 * short version strings. Everything else is a constant, and the class holds no mutable state of
 * its own.
 */
package com.calvilio.http;

import org.android.util.common.Config;

public class Api {

    /**
     * Host ids form the contiguous range HOSTID_USER..HOSTID_PRODUCT that getHost checks, so a new
     * id needs that range check and all four switches in getHost widened, or getHost will throw
     * for it.
     */
    public static final int HOSTID_USER = 1;
    public static final int HOSTID_OPEN = 2;
    public static final int HOSTID_PAY = 3;
    public static final int HOSTID_PRODUCT = 4;

    public static final int VERSION_3 = 3;//wc3
    public static final int VERSION_4 = 4;//wc4

    /**
     * Endpoint names are bare file names with no leading slash and no path segments.
     */
    public static final String Login = "login.do";
    public static final String Regit = "regit.do";
    public static final String ChangeUserInfo = "changeuserinfo.do";
    public static final String GetUserInfo = "getuserinfo.do";
    public static final String GetMutiUserDetail = "getlobbyuserinfo.do";
    public static final String BattleOver = "battle_over.do";
    public static final String GetBattleDetail = "getbattledetail.do";
    public static final String getMyPacket = "getMyPacket.do";
    public static final String Exchange = "exchange.do";
    public static final String Spend = "spend.do";
    public static final String KeyPay = "keyPay.do";

    public static final String UBind = "ubind.do";
    public static final String ULogin = "ulogin.do";
    public static final String FastUBind = "fastubind.do";
    public static final String UBIND_BAIDU = "baidubind.do";
    public static final String THIRD_PARTY_ACCOUNT_BIND = "third_oauth_bind.do";

    public static final String SubmitOrder = "submitOrder.do";
    public static final String ClientCheckOrder = "clientCheckOrder.do";
    public static final String GetProductInfo = "getProductInfo.do";
    public static final String GetDistList = "getDistList.do";
    public static final String GetBattleFields = "getBattleFields.do";
    public static final String GetKeyStatus = "getKeyStatus.do";

    /**
     * Unlike the endpoint constants above, these three carry a leading slash and a multi-segment
     * path.
     */
    public static final String HUAWEI_RESEND_CODE = "/third/huawei/aep/resendCode.do";
    public static final String HUAWEI_PROCEED_PAY = "/third/huawei/aep/proceedPay.do";
    public static final String HUAWEI_QUERY_PAYMENT = "/third/huawei/aep/queryPayment.do";

    /**
     * Ids outside 1..4 are rejected with a RuntimeException before the debug flag is read. Each
     * branch's switch covers all four ids, so the result is always one of the sixteen nested host
     * constants and never the initial empty string. Example: pHostID = HOSTID_PAY (3) with debug
     * flag 3 returns Host_Debug_inner2.pay. The same id with flag 0, or any flag other than 1, 2
     * or 3, returns Host.pay.
     */
    public static String getHost(int pHostID){
        String host = "";
        if(pHostID < HOSTID_USER || pHostID > HOSTID_PRODUCT ){
            throw  new RuntimeException("Unknown Host! hostID is out of host range");
        }

        // The flag is read again for each else-if test, so the branches are tried in the order 2,
        // 3, 1. Every other value, including 0 and negatives, falls to the production Host set.
        if(Config.getDebugFLag() == 2){
            switch (pHostID){
                case HOSTID_USER:
                    host = Host_Debug_inner.user;
                    break;
                case HOSTID_OPEN:
                    host = Host_Debug_inner.open;
                    break;
                case HOSTID_PAY:
                    host = Host_Debug_inner.pay;
                    break;
                case HOSTID_PRODUCT:
                    host = Host_Debug_inner.product;
            }
        } else if(Config.getDebugFLag() == 3){
            switch (pHostID){
                case HOSTID_USER:
                    host = Host_Debug_inner2.user;
                    break;
                case HOSTID_OPEN:
                    host = Host_Debug_inner2.open;
                    break;
                case HOSTID_PAY:
                    host = Host_Debug_inner2.pay;
                    break;
                case HOSTID_PRODUCT:
                    host = Host_Debug_inner2.product;
            }
        } else if(Config.getDebugFLag() == 1){
            switch (pHostID){
                case HOSTID_USER:
                    host = Host_Debug.user;
                    break;
                case HOSTID_OPEN:
                    host = Host_Debug.open;
                    break;
                case HOSTID_PAY:
                    host = Host_Debug.pay;
                    break;
                case HOSTID_PRODUCT:
                    host = Host_Debug.product;
            }
        }else {
            switch (pHostID){
                case HOSTID_USER:
                    host = Host.user;
                    break;
                case HOSTID_OPEN:
                    host = Host.open;
                    break;
                case HOSTID_PAY:
                    host = Host.pay;
                    break;
                case HOSTID_PRODUCT:
                    host = Host.product;
            }

        }
        return  host;
    }

    /**
     * Host set used when the debug flag is anything other than 1, 2 or 3.
     */
    public static class Host {
        public static final String user = "https://user.sdk.example";
        public static final String open = "https://open.sdk.example";
        public static final String pay = "https://pay.sdk.example";
        public static final String product = "https://product.sdk.example";
    }

    /**
     * Host set used when the debug flag is 1.
     */
    public static class Host_Debug {
        public static final String user = "https://testuser.sdk.example";
        public static final String open = "https://testopen.sdk.example";
        public static final String pay = "https://testpay.sdk.example";
        public static final String product = "https://testproduct.sdk.example";
    }

    /**
     * Host set used when the debug flag is 2, despite the name order.
     */
    public static class Host_Debug_inner {
        public static final String user = "https://testuser2.sdk.example";
        public static final String open = "https://testopen2.sdk.example";
        public static final String pay = "https://testpay2.sdk.example";
        public static final String product = "https://testproduct2.sdk.example";
    }

    /**
     * Host set used when the debug flag is 3.
     */
    public static class Host_Debug_inner2 {
        public static final String user = "https://testuser3.sdk.example";
        public static final String open = "https://testopen3.sdk.example";
        public static final String pay = "https://testpay3.sdk.example";
        public static final String product = "https://testproduct3.sdk.example";
    }

    /**
     *
     * @param pVersionID 版本标志 4-wc4，其他-wc3
     */
    public static String getVersion(int pVersionID){
        // Only VERSION_4 selects WC4. VERSION_3 and every unlisted value, such as 0 or 5, take the
        // default branch, so the method never returns the initial empty string.
        String version = "";
        switch (pVersionID){
            case VERSION_4:
                version = Version.WC4;
                break;
            default:
                version = Version.WC3;
        }
        return version;
    }

    /**
     * The two strings getVersion can return, matching the trailing comments on VERSION_3 and
     * VERSION_4.
     */
    public static class Version {
        public static final String WC3 = "wc3";
        public static final String WC4 = "wc4";
    }

   /**
    * Request parameter key names. Each constant's value is the literal key string, which sometimes
    * differs from the field name. Several keys differ only in letter case (userid/userID,
    * gameid/gameID, deviceid/deviceID), and each pair holds two distinct strings, so use the exact
    * spelling the endpoint expects.
    */
   public static class Args {
        public static final String userid = "userid";
        public static final String token = "token";
        public static final String gameid = "gameid";
        public static final String channel = "channel";
        public static final String version = "version";
        public static final String imei = "imei";
        public static final String imsi = "imsi";
        public static final String mac = "mac";
        public static final String deviceid = "deviceid";
        public static final String roomid = "roomid";
        public static final String headimg = "headimg";
        public static final String NICKNAME = "nickname";
        public static final String HEADIMGURL = "headimgurl";
        public static final String amount = "amount";
        public static final String scorea = "scorea";
        public static final String scoreb = "scoreb";
        public static final String roundid = "roundid";
        public static final String escape = "escape";
        public static final String ext1 = "ext1";
        public static final String ext2 = "ext2";
        public static final String ext3 = "ext3";
        public static final String ext4 = "ext4";
        public static final String ext5 = "ext5";
        public static final String ext6 = "ext6";
        public static final String ext7 = "ext7";
        public static final String ext8 = "ext8";
        public static final String ext9 = "ext9";
        public static final String ext0 = "ext0";
        public static final String userids = "userids";
        public static final String wxid = "wxid";
        public static final String baiduid = "baiduid";
        /**
         * The field is named baiduaccess, but the key sent is the bare word access.
         */
        public static final String baiduaccess = "access";
        public static final String scorec = "scorec";
        public static final String openOrderID = "openOrderID";
        public static final String openNotifyURL = "openNotifyURL";
        public static final String openExtend = "openExtend";
        public static final String baidutoken = "baidutoken";
        public static final String extent_1 = "extent_1";
        public static final String extent_2 = "extent_2";
        public static final String extent_3 = "extent_3";
        public static final String extent_4 = "extent_4";
        public static final String packageName = "packageName";
        public static final String versionCode = "versionCode";
        public static final String versionName = "versionName";
        public static final String versionGame = "versionGame";
        /**
         * The field is named baidukey, but the key sent is the bare word key.
         */
        public static final String baidukey = "key";
        public static final String pid = "pid";
        public static final String validCode = "validCode";
        public static final String productID = "productID";
        public static final String payType = "payType";
        public static final String needSpend = "needSpend";
        public static final String orderID = "orderID";
        public static final String deviceID = "deviceID";
        public static final String versionID = "versionID";
        public static final String keyCode = "keyCode";
        public static final String sign = "sign";
        public static final String data = "data";
        public static final String gender = "gender";
        public static final String APP_ID = "appid";
        public static final String OPEN_ID = "openid";
        public static final String ACCESS_TOKEN = "accesstoken";
        public static final String BIND_TYPE = "bindtype";
        public static final String gameID = "gameID";
        public static final String userID = "userID";
        public static final String country = "country";
        public static final String currency = "currency";
    }
}
