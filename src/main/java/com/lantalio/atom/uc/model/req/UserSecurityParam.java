/*
 * Builds request parameters describing the current device and its network, filled into public
 * string fields from a cached location, the device model, cell data, a stored value and the SIM
 * subscriber id. makeAllValues fills every field, makeLoginValues fills all but biosId, and
 * makeRegisterValues fills only biosId. getLacNcell supplies the two cell fields. Fields whose
 * source is unavailable stay null, except the cell fields, which hold "-1".
 */
package com.lantalio.atom.uc.model.req;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import androidx.core.app.ActivityCompat;

import com.lantalio.atom.uc.crypto.UcStorage;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.model.param.BaseParam;
import com.lantalio.tools.QTelephonyManager;
import com.lantalio.tools.log.QLog;

import qunar.sdk.location.LocationFacade;

/**
 * 当前用户哪些安全性信息的一些参数
 *
 */
public class UserSecurityParam extends BaseParam {

    private static final long serialVersionUID = -7461155346950537832L;

    // 经纬度
    public String longitude;
    public String latitude;

    //终端类型
    public String terminalType;

    //操作系统
    public String osType;
    //区号
    public String communityCode;
    //基站号
    public String stationId;

    ////设备编号
    public String imeiCode;
    //设备证书标识
    public String imsiCode;
    ////硬件号
    public String biosId;


    /**
     * One catch wraps all steps, so a failure part way (for example an exception from
     * getSubscriberId) is only logged: fields already set are returned and later ones stay null.
     */
    public static UserSecurityParam makeAllValues() {
        UserSecurityParam params = new UserSecurityParam();
        try {

            params.biosId = UcStorage.getString("mac_cache", "");

            // Reads the newest cached fix instead of requesting a new one, so with no cached
            // location both coordinates stay null.
            Location location = LocationFacade.getNewestCacheLocation();
            if (location != null) {
                params.longitude = String.valueOf(location.getLongitude());
                params.latitude = String.valueOf(location.getLatitude());
            }

            // Upper-casing makes the match case-insensitive: model MiPad becomes MIPAD and yields
            // 03, while Pixel 7 yields 02.
            params.terminalType = Build.MODEL.toUpperCase().contains("PAD") ? "03" : "02";

            params.osType = "14";

            // Each index comes from its own getLacNcell call, so the cell is queried twice.
            // Without location permission or a GSM/CDMA cell, both fields hold "-1".
            params.communityCode = String.valueOf(getLacNcell()[0]);

            params.stationId = String.valueOf(getLacNcell()[1]);

            params.imeiCode=GlobalEnv.getInstance().getUid();;

            TelephonyManager tm = (TelephonyManager) QApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);

            // imsiCode is read only when READ_PHONE_STATE is granted; otherwise it stays null.
            if (ActivityCompat.checkSelfPermission(QApplication.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                params.imsiCode = tm.getSubscriberId();
            }

        } catch (Throwable e) {
            QLog.e(e);
        }

        return params;
    }

    /**
     * Sets only biosId, leaving every other field null.
     */
    public static UserSecurityParam makeRegisterValues() {
        UserSecurityParam params = new UserSecurityParam();
        params.biosId= UcStorage.getString("mac_cache","");
        return params;
    }
    /**
     * Same steps as makeAllValues except biosId, which stays null.
     */
    public static UserSecurityParam makeLoginValues() {
        UserSecurityParam params = new UserSecurityParam();
        try {
            Location location = LocationFacade.getNewestCacheLocation();
            if (location != null) {
                params.longitude = String.valueOf(location.getLongitude());
                params.latitude = String.valueOf(location.getLatitude());
            }

            params.terminalType = Build.MODEL.toUpperCase().contains("PAD") ? "03" : "02";

            params.osType = "14";

            params.communityCode = String.valueOf(getLacNcell()[0]);

            params.stationId = String.valueOf(getLacNcell()[1]);

            params.imeiCode=GlobalEnv.getInstance().getUid();;

            TelephonyManager tm = (TelephonyManager) QApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);

            if (ActivityCompat.checkSelfPermission(QApplication.getContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                params.imsiCode = tm.getSubscriberId();
            }

        } catch (Throwable e) {
            QLog.e(e);
        }

        return params;
    }

    /**
     * 获取当前用户运营商的lac和ncell
     */
    public static int[] getLacNcell() {
        // -1 is returned for both values whenever no supported cell location is found or an error
        // is caught.
        int lac = -1;
        int ncell = -1;
        try {
            TelephonyManager tm = (TelephonyManager) QApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation cl = null;
            // Either location permission is enough; without both, cl stays null and reaches the
            // else branch.
            if (ActivityCompat.checkSelfPermission(QApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(QApplication.getContext(),Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                cl = QTelephonyManager.getCellLocation(tm);
            }
            if (cl instanceof GsmCellLocation) {
                lac = ((GsmCellLocation) cl).getLac(); // 区域码
                ncell = ((GsmCellLocation) cl).getCid();

            } else if (cl instanceof CdmaCellLocation) {
                lac = ((CdmaCellLocation) cl).getNetworkId();
                // Integer division: a base station id of 4660 gives 291.
                ncell = ((CdmaCellLocation) cl).getBaseStationId() / 16;

            } else {
                QLog.d(UserSecurityParam.class.getName(), "not gsm or cdma", new Object[0]);
            }

        } catch (Throwable e) {
            QLog.e(UserSecurityParam.class.getName(), "获取lac和cellId出错:" + e.toString(), new Object[0]);
        }

        // Every path returns two elements: index 0 is the area or network id, index 1 the cell or
        // scaled base station id.
        return new int[] { lac, ncell };
    }
}
