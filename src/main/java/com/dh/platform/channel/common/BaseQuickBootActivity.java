/*
 * Where a channel's splash hands on: it starts the game activity named by the config's
 * gameAcitivityName and finishes. When the class can't be loaded the error is logged and this
 * activity stays.
 */
package com.dh.platform.channel.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.logsdk.log.Log;

public class BaseQuickBootActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String gameAcitivityName = DHFramework.getInstance().getConf(this).DATA.getString("gameAcitivityName");
        try {
            Class<?> mainClass = Class.forName(gameAcitivityName);
            Log.d("startGameActivity:" + gameAcitivityName);
            startActivity(new Intent(this, mainClass));
            overridePendingTransition(0, 0);
            finish();
        } catch (Exception e) {
            new DHException(e).log();
        }
    }
}
