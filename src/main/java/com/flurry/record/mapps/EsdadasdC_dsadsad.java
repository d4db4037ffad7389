package com.flurry.record.mapps;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flurry.R;
import com.flurry.android.AdConfigManager;
import com.flurry.android._CdasdaIasdsadVdasdieasdsaw;
import com.flurry.android.analytics.sdk.CloseReason;
import com.flurry.android.ConfigProvider;
import com.flurry.android.w;
import com.flurry.record.PrefHelper;
import com.flurry.sdk.ScreenType;
import com.flurry.sdk.DelayedTasks;
import com.flurry.sdk.AfterCallPauseClock;

import java.text.DecimalFormat;

public class EsdadasdC_dsadsad extends com.flurry.android.BaseScreenActivity implements View.OnClickListener {

    private String numberExtraKey = w.a("");
    private String typeExtraKey = w.a("");
    private String durationExtraKey = w.a("");

    private String phoneNumber = "";
    private int callType = 0;
    private long durationMillis = 0;
    private TextView timerText;
    private DecimalFormat timeFormat = new DecimalFormat("00");
    private ImageView typeImage;
    private TextView numberText;
    private LinearLayout dialLayout;
    private LinearLayout shareLayout;
    private LinearLayout messageLayout;
    private _CdasdaIasdsadVdasdieasdsaw avatarView;
    private RelativeLayout menuLayout;

    private void loadImage(ImageView imageView, Uri photoUri) {
        if (photoUri == null) {
            return;
        }
        try {
            Glide.with(this).load(photoUri).into(imageView);
        } catch (Exception e) {
            try {
                Glide.with(this).load(ConfigProvider.getInstance().getString("a41")).into(imageView);
            } catch (Exception ee) {

            }
        }
    }

    private void initFromIntent() {
        phoneNumber = getIntent().getStringExtra(numberExtraKey);
        callType = getIntent().getIntExtra(typeExtraKey, 2);
        durationMillis = getIntent().getLongExtra(durationExtraKey, 0);
        setupViews();
        PrefHelper.put(EsdadasdC_dsadsad.this, "TIM_LTSC", System.currentTimeMillis());
        PrefHelper.put(EsdadasdC_dsadsad.this,"ECP_NUMBER", PrefHelper.get(this,"ECP_NUMBER",0)+1);
        bindContent();
    }

    private void setupViews() {
        setupLabels();
        bindViews();
        loadImages();
        setupBackgrounds();
        int hour = (int) (durationMillis / (60 * 60 * 1000));
        int min = (int) ((durationMillis % (60 * 60 * 1000)) / (60 * 1000));
        int sec = (int) (((durationMillis % (60 * 60 * 1000)) % (60 * 1000)) / 1000);
        timerText.setText(timeFormat.format(hour) + ":" + timeFormat.format(min) + ":" + timeFormat.format(sec));
        messageLayout = findViewById(R.id.ll_mellss_llage_c_lllall);

        loadImage(avatarView, lookupPhotoUri(phoneNumber));

        loadTypeImage();

        String normalized = normalizeNumber(phoneNumber);
        if (!TextUtils.isEmpty(normalized) && !phoneNumber.equals(normalized)) {
            shareLayout.setVisibility(View.GONE);
        }

        dialLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent();
                    intent.setAction(w.a(""));
                    intent.setData(Uri.parse(w.a("") + phoneNumber));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } catch (Exception e) {

                }

            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent(w.a(""));
                    intent.setType(w.a(""));
                    intent.putExtra(w.a(""), "");
                    intent.putExtra(w.a(""), phoneNumber);
                    intent.putExtra(w.a(""), "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {

                }

            }
        });

        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent();
                    intent.setAction(w.a(""));
                    intent.setData(Uri.parse(w.a("") + phoneNumber));
                    intent.putExtra(w.a(""), "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } catch (Exception e) {

                }

            }
        });
    }

    private void loadTypeImage() {
        switch (callType) {
            case 1:
                try {
                    Glide.with(this).load(ConfigProvider.getInstance().getString("a24")).into(typeImage);
                } catch (Exception e) {

                }
                break;
            case 3:
                try {
                    Glide.with(this).load(ConfigProvider.getInstance().getString("a22")).into(typeImage);
                } catch (Exception e) {

                }
                break;
            case 2:
                try {
                    Glide.with(this).load(ConfigProvider.getInstance().getString("a18")).into(typeImage);
                } catch (Exception e) {

                }
                break;
        }
    }

    private void setupBackgrounds() {

        findViewById(R.id.layout_ro_ot_vi_ew).setBackgroundColor(getResources().getColor(R.color.color_FF1585E9));

        findViewById(R.id.asd_1).setBackground(getResources().getDrawable(R.drawable.o_e));

        findViewById(R.id.asd_22).setBackground(getResources().getDrawable(R.drawable.ico_eall_cle));

        int closeDelayMillis = AdConfigManager.getInstance().getConfig(type).closeDelayMillis;
        int closeHidePercent = AdConfigManager.getInstance().getConfig(type).closeHidePercent;
        if (Math.random() * 100 < closeHidePercent) {
            findViewById(R.id.rl_e_ndfsd_cl_clfdsfo_se).setVisibility(View.INVISIBLE);
            DelayedTasks.postDelayed(closeDelayMillis, new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.rl_e_ndfsd_cl_clfdsfo_se).setVisibility(View.VISIBLE);
                }
            });
        }

    }

    private void loadImages() {
        try {
            Glide.with(this).load(ConfigProvider.getInstance().getString("a41")).into(avatarView);
            Glide.with(this).load(ConfigProvider.getInstance().getString("a18")).into(typeImage);
            Glide.with(this).load(ConfigProvider.getInstance().getString("a46")).into((ImageView) findViewById(R.id.iv_bbb_78));
            Glide.with(this).load(ConfigProvider.getInstance().getString("a68")).into((ImageView) findViewById(R.id.iv_bbb_45));
            Glide.with(this).load(ConfigProvider.getInstance().getString("a2")).into((ImageView) findViewById(R.id.iv_bbb_4545));
        } catch (Exception e) {
        }
    }

    private void bindViews() {
        typeImage = findViewById(R.id.iv_en_d_ca_ll_type);
        numberText = findViewById(R.id.tv_c_afsll_numfs_berfds);
        avatarView = findViewById(R.id.layout_fdsscll__icfdsnnnon);
        timerText = findViewById(R.id.tv_ca_fsdll_timfdse);
        dialLayout = findViewById(R.id.ll_tofsd_cfdsa_llfsd);
        shareLayout = findViewById(R.id.ll_adfsdd_ca_llfsd);
        menuLayout = findViewById(R.id.layout_enfffd_callff_mof_re);
    }

    private void setupLabels() {
        TextView dialText = findViewById(R.id.tv_m_ec_ca);
        dialText.setText(ConfigProvider.getInstance().getString("a40"));

        TextView shareText = findViewById(R.id.tv_m_ec_ad);
        shareText.setText(ConfigProvider.getInstance().getString("a43"));

        TextView messageText = findViewById(R.id.tv_m_ec_me);
        messageText.setText(ConfigProvider.getInstance().getString("a42"));
        findViewById(R.id.rl_e_ndfsd_cl_clfdsfo_se).setOnClickListener(this);
    }

    private void bindContent() {

        TextView txt = findViewById(R.id.tv_mgfde_dsngdfgdds_ablegfd);
        txt.setText(ConfigProvider.getInstance().getString("a1"));

        numberText.setText(displayNumber(phoneNumber));
        menuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.layout_meda_nu_endsadsad_cadsall_dis_abdsale).setVisibility(View.VISIBLE);

            }
        });
        setupToggle();

        findViewById(R.id.layout_ro_ot_vi_ew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (findViewById(R.id.layout_meda_nu_endsadsad_cadsall_dis_abdsale).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.layout_meda_nu_endsadsad_cadsall_dis_abdsale).setVisibility(View.GONE);
                }
            }
        });
    }

    private void setupToggle() {

        findViewById(R.id.layout_meda_nu_endsadsad_cadsall_dis_abdsale).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean enabled = PrefHelper.get(EsdadasdC_dsadsad.this, "EC_S", true);
                if (enabled) {
                    PrefHelper.put(EsdadasdC_dsadsad.this, "EC_S", false);
                    TextView txt = findViewById(R.id.tv_mgfde_dsngdfgdds_ablegfd);
                    txt.setText(ConfigProvider.getInstance().getString("a3"));
                    AdConfigManager.getInstance().setEnabled(type,false);
                    PrefHelper.put(EsdadasdC_dsadsad.this, "LCECS_TIME", System.currentTimeMillis());
                } else {
                    TextView txt = findViewById(R.id.tv_mgfde_dsngdfgdds_ablegfd);
                    txt.setText(ConfigProvider.getInstance().getString("a1"));
                    AdConfigManager.getInstance().setEnabled(type,true);
                    PrefHelper.put(EsdadasdC_dsadsad.this, "EC_S", true);
                }
                findViewById(R.id.layout_meda_nu_endsadsad_cadsall_dis_abdsale).setVisibility(View.GONE);
            }
        });
    }

    public Uri lookupPhotoUri(String number) {

        Cursor cursor = null;
        Uri uri = null;

        try {
            cursor = getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                    new String[]{ContactsContract.PhoneLookup.PHOTO_URI, ContactsContract.PhoneLookup._ID}, null,
                    null, null);
            if (cursor.moveToNext()) {
                uri = Uri.parse(cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.PHOTO_URI)));
            }
            return uri;
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri;
    }

    public String normalizeNumber(String phoneNumber) {
        return phoneNumber;
    }

    public String displayNumber(String phoneNumber) {
        String normalized = normalizeNumber(phoneNumber);
        return !TextUtils.isEmpty(normalized) ? normalized : phoneNumber;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_e_ndfsd_cl_clfdsfo_se:
                if (!isFinishing()) {
                    close(this, CloseReason.M_2);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        type = ScreenType.M_7;
        super.onCreate(savedInstanceState);
        if(!AdConfigManager.getInstance().didInited()){
            close(this, CloseReason.M_4);
            return;
        }
        setContentView(R.layout.a_edsad1542345c);
        initFromIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        phoneNumber = getIntent().getStringExtra(numberExtraKey);
        callType = getIntent().getIntExtra(typeExtraKey, 2);
        durationMillis = getIntent().getLongExtra(durationExtraKey, 0);
        setupViews();
        bindContent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AfterCallPauseClock.getInstance().setLastPauseTime(System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
