/*
 * Shows a configurable splash image, optionally asks for basic permissions, then launches the game
 * activity named in the channel config. onCreate finishes duplicate launches and otherwise runs
 * initSplash. initSplash reads config values into fields, sets up a translucent full-screen window
 * and either goes through the permission check or calls playSplash. playSplash fixes the duration
 * and starts a fade in then out, optionally with a scale. The animation's end starts the resolved
 * class and finishes this activity.
 */
package com.dh.platform.widget;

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

public class SplashActivity extends BaseSpashActivity {

    /**
     * Game activity class loaded from gameAcitivityName; it stays null when loading fails, and
     * startGameActivity then does nothing but log.
     */
    private Class<?> mainClass = null;
    private ImageView image = null;
    /**
     * Splash length in milliseconds. A negative value skips the animation; playSplash fixes the
     * rest.
     */
    int splash_time = 0;
    boolean hasScaleEffect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏设置，隐藏窗口所有装饰
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        boolean restart = getIntent().getBooleanExtra("restartApp", false);
        // Only the task root, or a launch carrying restartApp=true, shows the splash; any other
        // instance finishes at once.
        if (!isTaskRoot() && !restart) {
            Log.d("防止重复启动多个闪屏页面");
            finish();
        } else {
            initSplash();
        }
    }

    private void initSplash() {
        DHFramework.DHConfig confs = DHFramework.getInstance().getConf(this);
        String gameAcitivityName = confs.DATA.getString("gameAcitivityName");
        try {
            // Failures are logged and swallowed, so initialisation continues with mainClass null.
            mainClass = Class.forName(gameAcitivityName);
        } catch (Exception e) {
            new DHException(e).log();
        }
        setContentView(DHResourceUtils.getLayout("splash_layout", this));
        // API 19 and above get translucent system bars so the image fills the screen behind them.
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
        splash_time = confs.DATA.getInt("splash_time", 0);
        boolean open_splash = confs.DATA.getBoolean("open_splash", true);
        // A disabled splash is forced to a negative time, which playSplash treats as skip.
        if (!open_splash) {
            splash_time = -1000;
        }
        boolean close_permission_check = confs.DATA.getBoolean("close_permission_check", false);
        hasScaleEffect = confs.DATA.getBoolean("dh_splash_scale_effect", false);

        Log.d("splash_time:" + splash_time);

        int dh_mode = confs.DATA.getInt("dh_mode");

        Log.d("isFristInstall:" + isFristInstall(mActivity));
        Log.d("dh_mode:" + dh_mode);
        Log.d("close_permission_check:" + close_permission_check);
        // 首次安装，开发者没有关闭授权开关
        if (isFristInstall(mActivity) && !close_permission_check) {
            hasBasicPermission(dh_mode, new PermissionsListener() {
                @Override
                public void onSuccess() {
                    playSplash(hasScaleEffect);
                }

                @Override
                public void onFail() {
                    // A refusal finishes the activity and then kills the process.
                    Log.d("killProcess");
                    finish();
                    killProcess();
                }
            });
        } else {
            playSplash(hasScaleEffect);
        }
    }

    private void playSplash(boolean hasScaleEffect) {
        // The launch is reported before the skip-or-animate decision, so it is sent even when the
        // splash is skipped.
        uploadLaunchAndSplashStart();
        if (splash_time < 0) {
            startGameActivity();
        } else {
            // There is no lower bound: 0 becomes 3000, 9000 becomes 8000, and 500 stays 500.
            if (splash_time == 0) {
                splash_time = 3000;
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

    private void appendAnimation() {
        Log.d("appendAnimation:" + splash_time);
        // Posted to the UI thread since the permission callback may arrive elsewhere.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each half lasts splash_time/2, and one reverse repeat fades from 20% to full and
                // back. With 3000 that is 1500 ms in and 1500 ms out, 3000 ms in total.
                AlphaAnimation ani = new AlphaAnimation(0.2f, 1.0f);
                ani.setRepeatMode(AlphaAnimation.REVERSE);
                ani.setRepeatCount(1);
                ani.setDuration(splash_time / 2);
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
                        // Leaving the splash depends only on this end callback.
                        startGameActivity();
                    }
                });
                image.startAnimation(ani);
            }
        });
    }


    private void scaleAlphaAnimation() {
        // Combines a 90%-to-100% centre scale lasting splash_time with the same fade in then out.
        // The fade's two halves also add up to splash_time, so both finish together.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 开启透明度动画
                AlphaAnimation ani = new AlphaAnimation(0.2f, 1.0f);
                ani.setRepeatMode(AlphaAnimation.REVERSE);
                ani.setRepeatCount(1);
                ani.setDuration(splash_time / 2);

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

                // The listener is on the alpha child; the end of its second half marks the end of
                // the splash.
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
     * Back presses are swallowed while the splash is up.
     */
    @Override
    public void onBackPressed() {
    }

    private void startGameActivity() {
        Log.d("startGameActivity");
        // When mainClass is null nothing launches and the splash remains visible.
        if (mainClass != null) {
            uploadSplashFinish();
            Intent intent = new Intent(this, mainClass);
            startActivity(intent);
            // Zero transition animations make the switch instant, and finish keeps the splash out
            // of the back stack.
            overridePendingTransition(0, 0);
            finish();
        } else {
            Log.d("gameActivity读取失败");
        }
    }
}
