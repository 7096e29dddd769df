/*
 * Reports whether any network is connected and turns the active connection into a text label.
 * Wi-Fi gives "WIFI". For a cellular link, switchToGetLocalNetworkType names the subtype constant,
 * and that name is then refined with the carrier label from getOperationInfo, which reads the
 * SIM's subscriber ID prefix. Subtypes without a fixed name fall back to getcurrentNetworkNoWifi,
 * which returns the platform's own subtype name. getRadioNetworkType maps the telephony network
 * type directly, whichever connection is active, and every method queries the system services
 * afresh on each call.
 */
package com.evrerel.ping.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtilInApk{
    /**
     * 获取当前网络是否可用
     */
    public static boolean isNetworkAvailable(Context context){
        // The service lookup may return null, in which case the method reports no network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null){
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if(info != null){
                // Returns true on the first network in the CONNECTED state. A network that is only
                // connecting does not count, and an empty array gives false.
                for(int i = 0;i<info.length;i++){
                    if(info[i].getState() == NetworkInfo.State.CONNECTED){
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Returns "UNKNOWN" when nothing is active or the active network is neither connected nor
     * connecting. Active types other than Wi-Fi and mobile also return "UNKNOWN", since they fall
     * through with the initial value.
     */
    public static String getCurrentNetworkUseMethoddispatchNetWorkTypes(Context mContext){
        String network_type = "UNKNOWN";
        NetworkInfo active_network = ((ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();

        if(active_network == null || !active_network.isConnectedOrConnecting()){
            return network_type;
        }else if(active_network.getType() == ConnectivityManager.TYPE_WIFI){
            network_type = "WIFI";
            return network_type;
        }else if(active_network.getType() == ConnectivityManager.TYPE_MOBILE){
            // Asks the service for the active network again to read its subtype constant, such as
            // the LTE or HSPA value.
            int currentType = ((ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo().getSubtype();
            String localNetWorkType = switchToGetLocalNetworkType(currentType,mContext);
            
            String res = localNetWorkType;
            // Operator labels look like "CMCC(00)" or "ZONG CMPAK(04)", so the checks below use
            // contains on the name part.
            String operation = getOperationInfo(mContext);
            
            // Names are compared case-insensitively. The CDMA family, EDGE and GPRS get fixed
            // labels, while the UMTS/HSPA family and LTE also depend on the carrier.
            if(localNetWorkType.equalsIgnoreCase("1xRTT")){
                res = "CDMA 1x";
            }else if(localNetWorkType.equalsIgnoreCase("CDMA")){
                res = "CDMA";
            }else if(localNetWorkType.equalsIgnoreCase("EDGE")){
                res = "EDGE";
            }else if(localNetWorkType.equalsIgnoreCase("eHRPD")){
                res = "eHRPD";
            }else if(localNetWorkType.equalsIgnoreCase("EVDO rev. 0")){
                res = "CDMA EVDO 0";
            }else if(localNetWorkType.equalsIgnoreCase("EVDO rev. A")){
                res = "CDMA EVDO A";
            }else if(localNetWorkType.equalsIgnoreCase("EVDO rev. B")){
                res = "CDMA EVDO B";
            }else if(localNetWorkType.equalsIgnoreCase("GPRS")){
                res = "GPRS";
            }else if(localNetWorkType.equalsIgnoreCase("HSDPA")){
                // With a carrier label of "N/A", "--(20)" or a CTCC label, res keeps the plain
                // name, so the result stays "HSDPA". The same holds in the HSPA, HSPA+, HSUPA and
                // UMTS branches.
                if(operation.contains("CMCC")){
                    res = "TD-SCDMA HSDPA";
                }else if(operation.contains("CUCC") || operation.contains("CMPAK")){
                    // CUCC labels and the ZONG CMPAK label both select the WCDMA names.
                    res = "WCDMA HSDPA";
                }else if(operation.contains("CTCC")){

                }
            }else if(localNetWorkType.equalsIgnoreCase("HSPA")){
                if(operation.contains("CMCC")){
                    res = "TD-SCDMA HSPA";
                }else if(operation.contains("CUCC") || operation.contains("CMPAK")){
                    res = "WCDMA HSPA";
                }else if(operation.contains("CTCC")){

                }
            }else if(localNetWorkType.equalsIgnoreCase("HSPA+")){
                if(operation.contains("CMCC")){
                    res = "TD-SCDMA HSPA+";
                }else if(operation.contains("CUCC") || operation.contains("CMPAK")){
                    res = "WCDMA HSPA+";
                }else if(operation.contains("CTCC")){

                }
            }else if(localNetWorkType.equalsIgnoreCase("HSUPA")){
                if(operation.contains("CMCC")){
                    res = "TD-SCDMA HSUPA";
                }else if(operation.contains("CUCC") || operation.contains("CMPAK")){
                    res = "WCDMA HSUPA";
                }else if(operation.contains("CTCC")){

                }
            }else if(localNetWorkType.equalsIgnoreCase("LTE")){
                // Example: LTE with a subscriber ID starting "46000" gets the label "CMCC(00)" and
                // so gives "TD-LTE". With "41004" the label contains "CMPAK", which gives
                // "FDD-LTE".
                if(operation.contains("CMCC")){
                    res = "TD-LTE";
                }else if(operation.contains("CUCC") || operation.contains("CMPAK")){
                    res = "FDD-LTE";
                }else if(operation.contains("CTCC")){
                    res = "FDD-LTE";
                }
            }else if(localNetWorkType.equalsIgnoreCase("UMTS")){
                if(operation.contains("CMCC")){
                    res = "TD-SCDMA";
                }else if(operation.contains("CUCC") || operation.contains("CMPAK")){
                    res = "WCDMA";
                }else if(operation.contains("CTCC")){

                }
            }
            // Names with no branch above, such as "iDen", "TD-SCDMA", "UNKNOWN" or a fallback
            // subtype name, pass through unchanged.
            network_type = res;
        }
        return network_type;
    } 

    /**
     * Maps a subtype constant to a short name. The context is used only by the default branch.
     */
    private static String switchToGetLocalNetworkType(int networkType, Context mContext) {
        String result;
        switch (networkType) {
        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            result = "UNKNOWN";
            break;
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            result = "1xRTT";
            break;
        case TelephonyManager.NETWORK_TYPE_CDMA:
            result = "CDMA";
            break;
        case TelephonyManager.NETWORK_TYPE_EDGE:
            result = "EDGE";
            break;
        case TelephonyManager.NETWORK_TYPE_EHRPD:
            result = "eHRPD";
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
            result = "EVDO rev. 0";
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
            result = "EVDO rev. A";
            break;
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
            result = "EVDO rev. B";
            break;
        case TelephonyManager.NETWORK_TYPE_GPRS:
            result = "GPRS";
            break;
        case TelephonyManager.NETWORK_TYPE_HSDPA:
            result = "HSDPA";
            break;
        case TelephonyManager.NETWORK_TYPE_HSPA:
            result = "HSPA";
            break;
        case TelephonyManager.NETWORK_TYPE_HSPAP:
            result = "HSPA+";
            break;
        case TelephonyManager.NETWORK_TYPE_HSUPA:
            result = "HSUPA";
            break;
        case TelephonyManager.NETWORK_TYPE_IDEN:
            result = "iDen";
            break;
        case TelephonyManager.NETWORK_TYPE_LTE:
            result = "LTE";
            break;
        case TelephonyManager.NETWORK_TYPE_UMTS:
            result = "UMTS";
            break;
        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            result = "TD-SCDMA";
            break;
        default:
            // Unlisted constants take the subtype name the platform reports for the active
            // network, or "UNKNOWN" if no network is active.
            result = getcurrentNetworkNoWifi(mContext);
        }
        return result;
    }
    
    /**
     * Returns the active network's subtype name as the platform gives it, or "UNKNOWN" when there
     * is no active network or it is neither connected nor connecting. It does not check the
     * connection type.
     */
    public static String getcurrentNetworkNoWifi(Context context) {
        String network_type = "UNKNOWN";
        NetworkInfo active_network = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();

        if(active_network == null || !active_network.isConnectedOrConnecting()){
            return network_type;
        }else{
            network_type =  ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getActiveNetworkInfo()
                    .getSubtypeName();
        }
        return network_type;
    }

    /**
     * Names the radio technology that the telephony service reports, whether or not mobile data is
     * the active connection. A null context gives "UNKNOWN" without querying any service.
     */
    public static String getRadioNetworkType(Context context) {
        String result;
        if (context == null) {
            result = "UNKNOWN";
        } else {
            TelephonyManager teleMan = (TelephonyManager)context
                .getSystemService(Context.TELEPHONY_SERVICE);
            int networkType = teleMan.getNetworkType();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    result = "UNKNOWN";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    result = "1xRTT";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    result = "CDMA";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    result = "EDGE";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    result = "eHRPD";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    result = "EVDO rev. 0";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    result = "EVDO rev. A";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    result = "EVDO rev. B";
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    result = "GPRS";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    result = "HSDPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    result = "HSPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    result = "HSPA+";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    result = "HSUPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    result = "iDen";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    result = "LTE";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    // Unlike switchToGetLocalNetworkType, this mapping names UMTS "WCDMA". The
                    // other listed constants get the same names there, and unlisted ones fall back
                    // to the active network's subtype name.
                    result = "WCDMA";
                    break;
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    result = "TD-SCDMA";
                    break;
                default:
                    result = getcurrentNetworkNoWifi(context);
            }
        }
        return result;
    }
    
    /**
     * get operation info.<p>
     * @param context
     * @return the operation information according to the state of the telephone.
     */
    public static String getOperationInfo(Context context) {
        String result ;
        // A null context yields "N/A"; otherwise the telephony service is passed to the overload
        // below.
        if(context == null){
            result = "N/A";
        }else{
            TelephonyManager telephoneManager = 
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            result = getOperationInfo(telephoneManager);
        }
        return result;
    }

    /**
     * get operation information.<p>.
     * @param telephoneManager the instance of telephone manager.
     * @return the operation information according to the state of the telephone.
     */
    public static String getOperationInfo(TelephonyManager telephoneManager) {
        String operationName = null;
        // The first five digits of the subscriber ID are the mobile country and network codes, and
        // they select the label; a null ID gives "N/A".
        String imsi = telephoneManager.getSubscriberId();
        if (imsi != null){
            // Each outer test admits one group of prefixes, and only one inner test matches, so a
            // single assignment runs. The number in parentheses repeats the last two digits of the
            // prefix, so "46007" gives "CMCC(07)".
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")){
                if(imsi.startsWith("46000")){
                    operationName = "CMCC(00)";
                }
                if(imsi.startsWith("46002")){
                    operationName = "CMCC(02)";
                }
                if(imsi.startsWith("46007")){
                    operationName = "CMCC(07)";
                }
            }else if (imsi.startsWith("46001") || imsi.startsWith("46006")){
                if(imsi.startsWith("46001")){
                    operationName = "CUCC(01)";
                }
                if(imsi.startsWith("46006")){
                    operationName = "CUCC(06)";
                } 
            }else if (imsi.startsWith("46003") || imsi.startsWith("46005")){
                if(imsi.startsWith("46003")){
                    operationName = "CTCC(03)";
                }
                if(imsi.startsWith("46005")){
                    operationName = "CTCC(05)";
                }
            }else if (imsi.startsWith("46020")){
                operationName = "--(20)"; 
            }else if(imsi.startsWith("41004")){
                operationName = "ZONG CMPAK(04)";
            }else{
                operationName = "N/A";
            }
        }else{
            operationName = "N/A";
        }
        return operationName;
    }
}
