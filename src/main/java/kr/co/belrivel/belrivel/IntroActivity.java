/*
 * Runs the app's launch screen: it shows a splash or anniversary image, checks the network and
 * root status, asks for push consent on first launch, then loads preload data and splash URLs in
 * parallel before moving on. The preload and splash requests each end by sending one message to
 * loadHandler, which records completion in loadDone. Only when both flags are set does it open the
 * permission step, which leads to goMain. splashList and splashCached are filled from stored URLs
 * in onCreate and extended by the splash response. splashHandler drives the image shown on screen
 * and also runs the 1.5 second delayed start.
 */
package kr.co.belrivel.belrivel;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import kr.co.belrivel.belrivel.common.AlertDialogFragment;
import kr.co.belrivel.belrivel.common.DialogUtil;
import kr.co.belrivel.belrivel.common.JsonUtils;
import kr.co.belrivel.belrivel.common.Logger;
import kr.co.belrivel.belrivel.common.NetworkManager;
import kr.co.belrivel.belrivel.common.Util;
import kr.co.belrivel.belrivel.data.PreferenceManager;
import kr.co.belrivel.belrivel.data.ResPreload;
import kr.co.belrivel.belrivel.data.SplashData;
import kr.co.belrivel.belrivel.databinding.ActivityIntroBinding;
import kr.co.belrivel.belrivel.network.HttpUrl;
import kr.co.belrivel.belrivel.network.api.ElandApiService;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IntroActivity extends ElandActivity {
    ActivityIntroBinding binding;
    /**
     * Holds the splash entries the background is picked from. onCreate seeds it from stored URLs
     * with rank "0", and the splash response appends the server's entries.
     */
    ArrayList<SplashData> splashList;
    /**
     * Set only when onCreate finds a non-empty stored URL set; it gates both the random background
     * and the skip-if-cached check on preload.
     */
    boolean splashCached = false;

    /**
     * Set in onDestroy so that a late load message cannot open the permission screen on a
     * destroyed activity.
     */
    boolean destroyed = false;
    boolean dialogShowing = false;
    /**
     * Each flag flips once its request reports in, whether it succeeded or failed, so loading
     * never waits forever on one side.
     */
    boolean[] loadDone = new boolean[]{false, false}; // 0: preload, 1: splash

    /**
     * Parses the splash list, warms Glide's disk cache for new images and stores the current URL
     * set. Every branch, including failure and parse errors, ends by sending message 1.
     */
    Callback<ResponseBody> splashCallback = new Callback<ResponseBody>() {
        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            loadHandler.sendEmptyMessage(1);
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if(response.isSuccessful()) {
                try {
                    Set<String> splashSet = new HashSet<>();
                    // The body is read fully into a string before it is closed; reading it again
                    // after close would fail.
                    JSONObject obj = new JSONObject(response.body().string());
                    response.body().close();
                    JSONArray imgArray = obj.getJSONObject("data").getJSONArray("splash_image");
                    int length = imgArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = imgArray.getJSONObject(i);
                        // Entries are appended after any cached entries added in onCreate, so a
                        // URL already stored can appear twice in the list.
                        splashList.add(new SplashData(JsonUtils.getStringFromJson(item, "rank"), JsonUtils.getStringFromJson(item, "link_url")));
                        String imgUrl = JsonUtils.getStringFromJson(item, "link_url");
                        // The stored set is read again here and a URL is preloaded only if it is
                        // absent from that set, compared ignoring case; with no stored set every
                        // image is preloaded.
                        if(splashCached) {
                            Set<String> oldSplashSet = PreferenceManager.getInstance().getStringSet(IntroActivity.this, "PREF_KEY_SPLASH_URL");
                            if(oldSplashSet != null && oldSplashSet.size() > 0) {
                                boolean cached = false;
                                for (String key: oldSplashSet) {
                                    if(imgUrl.equalsIgnoreCase(key)) {
                                        cached = true;
                                    }
                                }
                                if(!cached) {
                                    Glide.with(IntroActivity.this).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                                }
                            }
                        } else {
                            Glide.with(IntroActivity.this).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                        }
                        splashSet.add(imgUrl);
                    }
                    // Replaces the stored set with this response's URLs, so images the server
                    // dropped are no longer counted as cached on the next launch.
                    PreferenceManager.getInstance().setStringSet(IntroActivity.this, "PREF_KEY_SPLASH_URL", splashSet);
                    loadHandler.sendEmptyMessage(1);

                } catch (Exception e) {
                    e.printStackTrace();
                    loadHandler.sendEmptyMessage(1);
                }
            } else {
                loadHandler.sendEmptyMessage(1);
            }
        }
    };

    /**
     * Joins the two parallel loads: what 0 marks preload done and what 1 marks splash done. Any
     * other what value changes no flag but still runs the check below.
     */
    Handler loadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 0) {
                loadDone[0] = true;
            } else if(msg.what == 1) {
                loadDone[1] = true;
            }

            // Returns early while either flag is still false, so only the message that completes
            // the second load goes on.
            for(boolean done: loadDone) {
                if(!done) {
                    return false;
                }
            }

            // The permission step starts only once both loads are done and the activity has not
            // been destroyed.
            if(!destroyed && !dialogShowing)
                checkPermissonPopup();

            return false;
        }
    });

	/**
	 * Treats the device as rooted when starting an "su" process succeeds; if exec throws, the
	 * device counts as not rooted. On a rooted device it shows a close dialog and returns true,
	 * and the caller then stops the launch flow.
	 */
	private boolean checkRooted() {

		boolean isRooted;
		try {
			Runtime.getRuntime().exec("su").destroy();
			isRooted = true;
		} catch (Exception e) {
			isRooted = false;
		}
		
		if(isRooted)
		{
			// Showing a dialog on a finishing activity is skipped, but the rooted result is still
			// returned so the caller stops anyway.
			if (isFinishing())
				return isRooted;

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("루팅된 폰에서는 앱을 실행할 수 없습니다.");
			builder.setMessage("").setCancelable(true).setPositiveButton(R.string.btn_app_close, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}

		return isRooted;
	}

    /**
     * Routes the three dialogs by tag. "update" lets the user continue, "Force_update" closes the
     * app on the negative button, and "Push" stores the consent choice before data loading starts.
     */
    private AlertDialogFragment.OnDialogButtonClick dialogListener = new AlertDialogFragment.OnDialogButtonClick() {
        @Override
        public void doNegativeClick(String tag) {
            switch (tag) {
                case "update":
                    notifyPreloadDone();
                    break;
                case "Force_update":
                    finish();
                    break;
                case "Push":
                    // Both push buttons save the choice under "push_set" and then call
                    // startDataLoad, so loading starts only after the first-launch consent dialog
                    // is answered.
                    PreferenceManager.getInstance().setBoolean(IntroActivity.this, "push_set", false);
                    DialogUtil.showPushAcceptToast(IntroActivity.this, false);
                    startDataLoad();
                    break;
            }
        }

        @Override
        public void doPositiveClick(String tag) {

            switch (tag) {
                case "update":
                case "Force_update":
                    // Both update tags open the update path and then finish this activity, so the
                    // load flow never completes in this case.
                    updateApp();
                    finish();
                    break;
                case "Push":
                    PreferenceManager.getInstance().setBoolean(IntroActivity.this, "push_set", true);
                    DialogUtil.showPushAcceptToast(IntroActivity.this, true);
                    startDataLoad();
                    break;
            }
        }
    };

    /**
     * Applies the preload result. It clears the cache when the server cache key changes, then
     * decides between no prompt, an optional update prompt or a forced update prompt. Each path
     * that does not show a dialog calls notifyPreloadDone; the optional dialog's "later" button
     * calls it too.
     */
    private void handlePreload(ResPreload resPreload) {
        String version = Util.getAppVersion(this);

        String serverVersion;
        // A null version becomes "" so that compareVersions can split it; "" yields one
        // non-numeric part, which counts as 0.
        if (resPreload.getAppVersion() == null) {
            resPreload.setAppVersion("");
        }
        serverVersion = resPreload.getAppVersion();

        // The stored key is replaced with the server's key after the comparison, so the cache is
        // cleared at most once per key change. A null server key leaves both the cache and the
        // stored key alone.
        if (resPreload.getCacheKey() != null) {
            String pref = PreferenceManager.getInstance().getString(IntroActivity.this, "cacahkey", "");
            if (!resPreload.getCacheKey().equalsIgnoreCase(pref)) {
                clearApplicationCache(null);
            }
            PreferenceManager.getInstance().setString(IntroActivity.this, "cacahkey", resPreload.getCacheKey());
        }

        // Dotted numbers compared part by part, so "1.4.7" < "1.4.10". An empty server version
        // counts as older than any local version, so no update prompt appears.
        if (compareVersions(version, serverVersion) < 0) {
            // A forced update overrides the server's update flag, so an "N" flag cannot skip a
            // forced update.
            boolean forceUpdate = resPreload.isForceUpdate();
            String update = resPreload.getAppUpdate();
            if (forceUpdate)
                update = "Y";

            if (update.equals("N")) {
                notifyPreloadDone();
            } else {
                String updateTag = (forceUpdate ? "Force_update" : "update");
                int negativeButton = (forceUpdate ? R.string.alert_btn_close : R.string.alert_btn_later);
                int message = (forceUpdate ? R.string.alert_txt_force_update : R.string.alert_txt_update);

                DialogUtil.showConfirmDialog(IntroActivity.this, message, 0, dialogListener, updateTag, R.string.btn_update, negativeButton);
            }
        } else {
            notifyPreloadDone();
        }
    }

    /**
     * Compares dotted versions part by part as integers and returns the sign of the first
     * difference. Missing parts count as 0, so "2.0" equals "2.0.0", and a part such as "3b" also
     * counts as 0.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(versionPart(x, i), versionPart(y, i));
            if (diff != 0)
                return diff;
        }
        return 0;
    }

    /**
     * Only one to nine digits are parsed, which keeps Integer.parseInt within int range; anything
     * else, or an index past the end, gives 0.
     */
    private static int versionPart(String[] parts, int i) {
        return i < parts.length && parts[i].matches("\\d{1,9}") ? Integer.parseInt(parts[i]) : 0;
    }

    /**
     * Marks the preload side done, whether the preload succeeded, failed or was skipped.
     */
    private void notifyPreloadDone() {
        loadHandler.sendEmptyMessage(0);
    }

    /**
     * Sends an analytics launch event if a tracker exists, then starts the preload and splash
     * requests together. Each reports to loadHandler on its own, and the order in which they
     * finish does not matter.
     */
    private void startDataLoad() {

        if (mTracker != null) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("샘플몰_메인")
                    .setAction("메인 클릭")
                    .setLabel("APP 실행")
                    .build());

            Logger.d("GA_TAGGING", "Category : 샘플몰_메인,\n Action : 메인 클릭,\n Label : APP 실행");
        }

        ElandApiService service = ElandActivity.getApiService();
        Call<ResPreload> resPreloadCall = service.preLoad("10", "30");
        resPreloadCall.enqueue(new Callback<ResPreload>() {
            @Override
            public void onFailure(Call<ResPreload> call, Throwable t) {
                Logger.e("PreLoad API error : " + t.getMessage());
                notifyPreloadDone();
            }

            @Override
            public void onResponse(Call<ResPreload> call, Response<ResPreload> response) {

                ResPreload resPreload = response.body();

                // A missing body is handled as a failed call, so the preload flag is still set.
                if (resPreload == null) {
                    Logger.e("PreLoad API error : response is null");
                    notifyPreloadDone();
                    return;
                }

                int code = resPreload.getResCode();
                // 200 and 204 carry the preload; any other code goes on as a failed call does.
                switch (code) {
                    case 204:
                    case 200:

                        Logger.d("PreLoad API success : " + resPreload.getResMesg());

                        // Switches the request scheme from the server type: 0 uses the prd value,
                        // 1 dev, 2 qas and 3 stg. Any other type leaves HttpUrl unchanged.
                        if (resPreload.getmData().getProtocal() != null) {
                            int status = ElandApplication.get().getServerType();
                            Log.i("devuser", "getDev_protocol = " + resPreload.getmData().getProtocal().getDev_protocol());
                            Log.i("devuser", "getQas_protocol = " + resPreload.getmData().getProtocal().getQas_protocol());
                            Log.i("devuser", "getPrd_protocol = " + resPreload.getmData().getProtocal().getPrd_protocol());
                            Log.i("devuser", "getStg_protocol = " + resPreload.getmData().getProtocal().getStg_protocol());
                            switch (status) {
                                case 1:
                                    HttpUrl.getInstance().setHttp(resPreload.getmData().getProtocal().getDev_protocol());
                                    break;
                                case 0:
                                    HttpUrl.getInstance().setHttp(resPreload.getmData().getProtocal().getPrd_protocol());
                                    break;
                                case 2:
                                    HttpUrl.getInstance().setHttp(resPreload.getmData().getProtocal().getQas_protocol());
                                    break;
                                case 3:
                                    HttpUrl.getInstance().setHttp(resPreload.getmData().getProtocal().getStg_protocol());
                                    break;

                            }

                        }
                        // The preload is saved in app data before handlePreload runs, so it is
                        // stored even when an update dialog ends the flow.
                        ElandApplication.get().getElandData().setResPreload(resPreload);
                        handlePreload(resPreload);
                        break;
                    default:
                        notifyPreloadDone();
                        break;
                }
            }
        });

        // Runs alongside the preload call; its callback may fire before or after the preload
        // finishes.
        Call<ResponseBody> splashCall = service.getSplashImage("0000037");
        splashCall.enqueue(splashCallback);
    }

    /**
     * Decides whether an anniversary or birthday screen replaces the splash and posts the choice
     * to splashHandler. what 0 means the anniversary layout with arg1 0 for birthday or 1 for
     * anniversary, and what 1 means a normal splash.
     */
    private void checkAnniversary() {
        String anniDate = PreferenceManager.getInstance().getString(this, "anniversary_date", "");
        String birthDay = PreferenceManager.getInstance().getString(this, "birth_date", "");
        Logger.d(this, "anniDate = " + anniDate + ", birthDay = " + birthDay);

        boolean birthResult = false;
        boolean finalResult = false;
        // With both dates empty, both results stay false and the normal splash message is sent.
        if(Util.isNull(anniDate) && Util.isNull(birthDay)) {

        } else {
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date annDate = null;
            Date birthdayDate = null;
            boolean annResult = false;
            try {
                // Dates are stored as yyyyMMdd. A value that fails to parse, including an empty
                // one, is logged and its preference is reset to "".
                annDate = formatter.parse(anniDate);
            } catch (ParseException e) {
                Logger.e(e.getMessage(), e);
                PreferenceManager.getInstance().setString(this, "anniversary_date", "");
            }
            try {
                birthdayDate = formatter.parse(birthDay);
            } catch (ParseException e) {
                Logger.e(e.getMessage(), e);
                PreferenceManager.getInstance().setString(this, "birth_date", "");
            }

            if(annDate != null) {
                calendar.setTime(annDate);
                // Moves the stored month and day into the current year, keeping the time at 00:00
                // from parsing, so only the day of the year matters.
                calendar.set(currentYear, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                long diff = calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                // Division truncates toward zero. Today at 00:00 minus a 15:00 now is -15 hours,
                // giving 0 and counting as within range. Yesterday gives -39 hours, which is -1
                // and falls outside.
                long diffDays = diff / 1000 / (24 * 3600);
                Logger.d(this, "anni result ==" + diffDays);
                // An anniversary counts from today through 7 days ahead; the birthday window below
                // runs through 8 days.
                annResult = (diffDays > -1 && diffDays < 8);
            }

            if(birthdayDate != null) {
                calendar.setTime(birthdayDate);
                calendar.set(currentYear, calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                long diff = calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                long diffDays = diff / 1000 / (24 * 3600);
                Logger.d(this, "BirthDay result ==" + diffDays);
                birthResult = (diffDays > -1 && diffDays < 9);
            }

            finalResult = birthResult || annResult;
        }

        // When both dates fall in range, arg1 is 0, so the birthday screen takes precedence over
        // the anniversary.
        Message msg = new Message();
        if(finalResult) {
            binding.ivIntroBrandLogo.setVisibility(View.GONE);
            findViewById(R.id.layout_intro_ann).setVisibility(View.VISIBLE);

            msg.what = 0;
            if(birthResult) {
                msg.arg1 = 0;
            } else {
                msg.arg1 = 1;
            }
        } else {
            msg.what = 1;
            findViewById(R.id.layout_intro_ann).setVisibility(View.GONE);
            // nextInt(1) always returns 0, and the splash branch of splashHandler does not read
            // arg1.
            msg.arg1 = new Random().nextInt(1);
        }
        splashHandler.sendMessage(msg);
    }

    /**
     * Created without a Looper, so it is bound to the thread that creates the activity, the main
     * thread. It handles the image choice and also runs the delayed start in startIntroFlow.
     */
    private final Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0) {
                findViewById(R.id.layout_intro_ann).setBackgroundResource(R.drawable.img_bg);
                if(msg.arg1 == 1) {
                    binding.ivAnnLogo.setImageResource(R.drawable.wedding);
                }
            } else {
                // A random server image is shown only when cached URLs existed at startup;
                // otherwise the default background set in onCreate stays.
                if(splashList.size() > 0 && splashCached) {
                    int randomIndex = new Random().nextInt(splashList.size());
                    if(randomIndex < 0) {
                        randomIndex = 0;
                    }
                    if(randomIndex < splashList.size() && !IntroActivity.this.isFinishing()) {
                        // The image becomes the RelativeLayout's background rather than an
                        // ImageView source, which is why a custom ViewTarget is used.
                        Glide.with(IntroActivity.this).load(splashList.get(randomIndex).getmImgURL())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(new ViewTarget<RelativeLayout, GlideDrawable>(binding.ivIntroBg) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation glideAnimation) {
                                        binding.ivIntroBrandLogo.setVisibility(View.GONE);
                                        // The brand logo is hidden only once the image is ready,
                                        // so a failed load leaves the default background in place.
                                        view.setBackground(resource);
                                    }
                                });
                    }
                }
            }
        }
    };

    /**
     * Posts the anniversary check, then waits 1.5 seconds before clearing login data and checking
     * the network. It then runs the root check and either the first-launch push dialog or data
     * loading.
     */
    private void startIntroFlow() {

        // The worker thread only hands checkAnniversary back to the UI thread. When cached splash
        // URLs exist, onCreate has already run it once, so it runs twice.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkAnniversary();
                    }
                });
            }
        }).start();

        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mElandData = ElandApplication.get().getElandData();
                // Login data is cleared on each launch, so no earlier session data carries into
                // this start.
                mElandData.setLoginData(null);

                NetworkManager.getInstance(IntroActivity.this).checkNetworkAvailable(new NetworkManager.OnNetworkListener() {
                    @Override
                    public void networkAvailable() {
                        // On a rooted device nothing further starts and the close dialog from
                        // checkRooted is the only way out.
                        if (!checkRooted()) {
                            // On first launch, data loading waits for the push consent dialog,
                            // whose buttons call startDataLoad through dialogListener.
                            if (!checkIsLaunched()) {
                                DialogUtil.showConfirmDialog(IntroActivity.this,
                                        R.string.txt_push_approve, R.string.txt_push_approve_sub,
                                        dialogListener, "Push",
                                        R.string.btn_approve, R.string.btn_not_approve);

                            } else {
                                startDataLoad();
                            }
                        }
                    }

                    @Override
                    public void finishApp() {
                        finish();
                    }
                });

            }
        }, 1500L);
    }

    /**
     * Goes straight to the main screen once the "isPermission" flag is stored. Otherwise it puts
     * the permission fragment over the whole content view.
     */
    public void checkPermissonPopup() {
        boolean isPermission = PreferenceManager.getInstance().getBoolean(IntroActivity.this, "isPermission", false);

        if (isPermission) {
            goMain();
        } else {
            FragmentPermission fragment = new FragmentPermission();
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, "FragmentPermission").commit();
            
        }
    }

    /**
     * Sets the running flag, shows the default background and restores cached splash URLs before
     * the intro flow starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ElandApplication.get().setAppRuning(true);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_intro);

        FirebaseAnalytics.getInstance(this);

        binding.ivIntroBrandLogo.setVisibility(View.GONE);
        binding.ivIntroBg.setBackgroundResource(R.drawable.bgimage00);

        splashList = new ArrayList<>();
        // The stored URLs are added with rank "0" so a random background can be chosen before the
        // server list arrives.
        Set<String> splashSet = PreferenceManager.getInstance().getStringSet(this, "PREF_KEY_SPLASH_URL");
        if(splashSet != null && splashSet.size() > 0) {
            splashCached = true;
            for(String key: splashSet) {
                splashList.add(new SplashData("0", key));
            }
            checkAnniversary();
        }

        startIntroFlow();
    }

    /**
     * Deletes every file under the cache directory, recursing into subfolders, but keeps the
     * folders themselves. Passing null starts from getCacheDir().
     */
    public void clearApplicationCache(java.io.File dir) {
        if (dir == null)
            dir = getCacheDir();
        if (dir == null)
            return;
        java.io.File[] children = dir.listFiles();
        try {
            // An exception is logged and stops the rest of this folder's loop; files already
            // deleted stay deleted.
            for (int i = 0; i < children.length; i++)
                if (children[i].isDirectory())
                    clearApplicationCache(children[i]);
                else
                    children[i].delete();
        } catch (Exception e) {
            Logger.e("clearApplicationCache", e);
        }
    }

    /**
     *  Finish Alert
     */
    public void finishAlert(int msg) {
        // Marks the app as not running even when the dialog is skipped because the activity is
        // finishing.
        ElandApplication.get().setAppRuning(false);
        if (isFinishing())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(msg);
        builder.setMessage("").setCancelable(true).setPositiveButton(R.string.btn_app_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });

        // This later call wins over the setCancelable(true) above, so the user can leave only
        // through the close button.
        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Finish Alert
     */
    public void finishAlert(String msg) {
        ElandApplication.get().setAppRuning(false);
        if (isFinishing())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(msg);
        builder.setMessage("").setCancelable(true).setPositiveButton(R.string.btn_app_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });

        builder.setCancelable(false);
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy so that load messages already queued see it and
        // skip the permission step.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A granted phone-state permission goes to the main screen; denial shows an alert whose
        // confirm button closes the app.
        switch (requestCode) {
            case PERMISSION_READ_PHONE_STATE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    goMain();


                } else {
                    DialogUtil.showAlertDialog(this, R.string.title_alert, R.string.alert_permission_denined, new AlertDialogFragment.OnDialogButtonClick() {
                        @Override
                        public void doPositiveClick(String tag) {
                            finish();
                        }

                        @Override
                        public void doNegativeClick(String tag) {

                        }
                    });
                    return;
                }
        }
    }
}
