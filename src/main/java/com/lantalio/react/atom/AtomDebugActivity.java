/*
 * Launches a React Native debug screen after setting up the React environment. onCreate classifies
 * the global environment as release, beta or dev and wraps GlobalEnv in an IEnv. It initialises
 * QGlobalEnv with the application and that IEnv, then starts RnDebugActivity and finishes itself.
 */
package com.lantalio.react.atom;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.react.devsupport.RnDebugActivity;
import com.lantalio.react.env.EnvType;
import com.lantalio.react.env.IEnv;
import com.lantalio.react.env.QGlobalEnv;

public class AtomDebugActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The type is resolved once, before the IEnv is built, so getType keeps this value even if
        // the flags change later. An environment that matches no flag throws here, and the debug
        // screen is never reached.
        final EnvType type = getEnvType( GlobalEnv.getInstance() );

        // Every getter except getType, getPid and getVid calls GlobalEnv.getInstance() on each
        // use, so it reflects the current global values.
        IEnv iEnv = new IEnv() {
            @Override
            public String getUid() {
                return GlobalEnv.getInstance().getUid();
            }

            @Override
            public String getUUid() {
                return GlobalEnv.getInstance().getUUID() ;
            }

            @Override
            public String getGid() {
                return GlobalEnv.getInstance().getGid();
            }

            @Override
            public String getCid() {
                return GlobalEnv.getInstance().getCid();
            }

            @Override
            public String getMac() {
                return GlobalEnv.getInstance().getMac();
            }

            @Override
            public String getSid() {
                return GlobalEnv.getInstance().getSid();
            }

            @Override
            public String getScheme() {
                return GlobalEnv.getInstance().getScheme();
            }

            @Override
            public EnvType getType() {
                return type;
            }

            @Override
            public String getUserId() {
                return GlobalEnv.getInstance().getUserId();
            }

            @Override
            public String getFingerPrint() {
                return GlobalEnv.getInstance().getFingerPrint();
            }

            @Override
            public String getPid() {
                return "66666";
            }

            @Override
            public String getVid() {
                return "60001666";
            }
        };

        // This runs before startActivity, so the environment is already set when RnDebugActivity
        // is launched.
        QGlobalEnv.getInstance().init(( Application)QApplication.getContext().getApplicationContext(), iEnv);
        startActivity(new Intent(this, RnDebugActivity.class));
        finish();
    }

    /**
     * Checks release, then beta, then dev, and returns the first flag that holds; if none holds it
     * throws IllegalStateException.
     */
    private EnvType getEnvType(GlobalEnv env){
        if( env.isRelease() ){
            return EnvType.RELEASE ;
        }else if( env.isBeta() ){
            return EnvType.BETA ;
        }else if( env.isDev() ){
            return EnvType.DEV ;
        }
        throw new IllegalStateException("Can't init react sdk.");
    }
}
