/*
 * Shows a configurable splash image, optionally asks for basic permissions, then hands off to
 * BaseQuickBootActivity. onCreate finishes duplicate launches and otherwise calls initSplash.
 * initSplash reads the channel config, resolves the game activity class, prepares a full-screen
 * translucent window and either runs the permission check or goes straight to playSplash.
 * playSplash clamps the duration and starts a fade, or a fade plus scale, on the image. The
 * animation's end calls startGameActivity. Subclasses can override any of these protected steps;
 * the fields carry state between them.
 */
package com.dh.platform.channel.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.widget.splash.BaseSpashActivity;

public abstract class BaseQuickSplashActivity extends BaseSpashActivity {

    /**
     * Splash ImageView found in initSplash; both animation methods start their animation on it, so
     * it must be set before playSplash runs.
     */
    protected ImageView image = null;
    /**
     * Resolved from the config key gameAcitivityName; startGameActivity only checks it for null
     * and never launches it.
     */
    protected Class<?> mainClass = null;
    /**
     * Duration in milliseconds. Any negative value means skip the animation; playSplash clamps the
     * rest.
     */
    protected int splash_time = 0;
    protected boolean hasScaleEffect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏设置，隐藏窗口所有装饰
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A launch that is not the task root is treated as a duplicate and finished, unless the
        // intent carries restartApp=true.
        boolean restart = getIntent().getBooleanExtra("restartApp", false);
        if (!isTaskRoot() && !restart) {
            Log.d("防止重复启动多个闪屏页面");
            finish();
        } else {
            initSplash();
        }
    }

    protected void initSplash() {
        // All splash settings below come from this config's DATA bundle.
        DHFramework.DHConfig confs = DHFramework.getInstance().getConf(this);
        Bundle data = confs.DATA;
        String gameAcitivityName = data.getString("gameAcitivityName");
        // If the name is missing or the class cannot be loaded, the error is only logged and
        // mainClass stays null.
        try {
            mainClass = Class.forName(gameAcitivityName);
        } catch (Exception e) {
            new DHException(e).log();
        }
        setContentView(DHResourceUtils.getLayout("splash_layout", this));
        // From API 19 the status and navigation bars become translucent so the splash image can
        // draw behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
        image = findViewById(DHResourceUtils.getId("iv_splash", this));
        image.setImageResource(DHResourceUtils.getDrawable("plugin_splash", this));

        // 获取渠道配置项
        splash_time = data.getInt("splash_time", 0);
        boolean open_splash = data.getBoolean("open_splash", true);
        // Disabling the splash forces a negative time, so playSplash jumps straight to
        // startGameActivity.
        if (!open_splash) {
            splash_time = -1000;
        }
        int dh_mode = data.getInt("dh_mode");
        hasScaleEffect = data.getBoolean("dh_splash_scale_effect", false);
        boolean close_permission_check = data.getBoolean("close_permission_check", false);

        Log.d("splash_time:" + splash_time);
        Log.d("isFristInstall:" + isFristInstall(mActivity));
        Log.d("dh_mode:" + dh_mode);
        Log.d("close_permission_check:" + close_permission_check);

        //首次安装，正式模式，开发者没有关闭授权开关
        if (isFristInstall(mActivity) && dh_mode == 1  && !close_permission_check) {
            hasBasicPermission(new PermissionsListener() {
                @Override
                public void onSuccess() {
                    playSplash(hasScaleEffect);
                }

                @Override
                public void onFail() {
                    // Refusing the permissions ends the app: the activity finishes and then the
                    // process is killed.
                    Log.d("killProcess");
                    finish();
                    killProcess();
                }
            });
        } else {
            playSplash(hasScaleEffect);
        }
    }

    /**
     * Reports the launch first, then either skips or clamps splash_time and picks the animation
     * style.
     */
    protected void playSplash(boolean hasScaleEffect) {
        uploadLaunchAndSplashStart();
        if (splash_time < 0) {
            startGameActivity();
        } else {
            // Clamping examples: 0 becomes 3000, 400 becomes 1000, 12000 becomes 8000, and 5000
            // stays 5000.
            if (splash_time == 0) {
                splash_time = 3000;
            } else if (splash_time < 1000) {
                splash_time = 1000;
            } else if (splash_time >= 8000) {
                splash_time = 8000;
            }
            if (hasScaleEffect) {
                scaleAlphaAnimation();
            } else {
                appendAnimation();
            }
        }
    }

    protected void appendAnimation() {
        Log.d("appendAnimation:" + splash_time);
        // Posted to the UI thread because this may be reached from the permission callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fades the image from 20% to full opacity over the whole splash_time; with a
                // repeat count of 0 it plays once.
                AlphaAnimation ani = new AlphaAnimation(0.2f, 1.0f);
                ani.setRepeatMode(AlphaAnimation.REVERSE);
                ani.setRepeatCount(0);
                ani.setDuration(splash_time);
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        Log.d("闪屏开始");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        Log.d("onAnimationRepeat");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Log.d("闪屏结束");
                        // The end of the fade is the only trigger for leaving the splash on this
                        // path.
                        startGameActivity();
                    }
                });
                image.startAnimation(ani);
            }
        });
    }


    protected void scaleAlphaAnimation() {
        // Scales the image from 90% to 100% about its centre while fading it in, both over
        // splash_time; the set shares one interpolator.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 开启透明度动画
                AlphaAnimation ani = new AlphaAnimation(0.2f, 1.0f);
                ani.setRepeatMode(AlphaAnimation.REVERSE);
                ani.setRepeatCount(0);
                ani.setDuration(splash_time);

                // 开启放大动画
                ScaleAnimation scaleAnimation = new ScaleAnimation(
                        0.9f, 1.0f, 0.9f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setRepeatCount(0);
                scaleAnimation.setDuration(splash_time);
                // 添加动画
                AnimationSet set = new AnimationSet(true);
                set.addAnimation(scaleAnimation);
                set.addAnimation(ani);

                // The listener sits on the alpha child, whose duration matches the scale, so its
                // end stands for the end of the whole set.
                ani.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        Log.d("闪屏开始");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        Log.d("onAnimationRepeat");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Log.d("闪屏结束");
                        startGameActivity();
                    }
                });
                image.startAnimation(set);
            }
        });
    }

    /**
     * Back is ignored so the splash cannot be dismissed before the hand-off.
     */
    @Override
    public void onBackPressed() {
    }

    protected void startGameActivity() {
        Log.d("startGameActivity");
        // With no resolved game class only a log line is written and the splash stays on screen.
        if (mainClass != null) {
            uploadSplashFinish();
            Intent intent = new Intent(this, BaseQuickBootActivity.class);
            startActivity(intent);
            // Zero animations make the switch to the next activity instant.
            overridePendingTransition(0, 0);
            // Finishing removes the splash from the back stack, so back from the next screen does
            // not return here.
            finish();
        } else {
            Log.d("gameActivity读取失败");
        }
    }

}
