/*
 * Shows a five-star rating dialog and acts on its buttons. A star tap lights that many stars and
 * marks a rating as chosen; OK does nothing until then, and after that it clears the may-show
 * preference. A five-star OK swaps to a second screen and stays open, while a lower rating, the
 * reason button and the store button close the dialog. Cancel records the remind time and day and
 * resets the clean counter.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.rating;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.drabeto.cleanmaster.cleaner.antivirus.R;

public class RatingDialog extends Dialog implements View.OnClickListener {
    private ImageView star1,star2, star3, star4, star5;
    /**
     * True only when the latest star pick was 5; it decides whether OK keeps the dialog open.
     */
    private boolean fiveStarRated;
    /**
     * Set by any setStar call and never cleared, so after one pick OK always acts.
     */
    private boolean starSelected;
    private boolean agreeShowDialog;
    /**
     * Tracks which reason radio was tapped last, starting with the ad option.
     */
    private boolean reasonAdSelected = true;

    public RatingDialog(Context context, boolean isShow) {
        super(context);
        // A transparent window background leaves only the layout's own background visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        agreeShowDialog = isShow;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The star fields are only set here, so setStar must not run before onCreate; the click
        // handlers are attached here too, so taps cannot arrive earlier.
        setContentView(R.layout.dialog_rating);
        star1 = findViewById(R.id.star_1);
        star2 = findViewById(R.id.star_2);
        star3 = findViewById(R.id.star_3);
        star4 = findViewById(R.id.star_4);
        star5 = findViewById(R.id.star_5);
        findViewById(R.id.rate_1).setOnClickListener(this);
        findViewById(R.id.rate_2).setOnClickListener(this);
        findViewById(R.id.rate_3).setOnClickListener(this);
        findViewById(R.id.rate_4).setOnClickListener(this);
        findViewById(R.id.rate_5).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.now_button).setOnClickListener(this);
        findViewById(R.id.reason_ad).setOnClickListener(this);
        findViewById(R.id.reason_other).setOnClickListener(this);
        findViewById(R.id.reason_btn).setOnClickListener(this);
    }

    /**
     * Lights stars 1 to n and dims the rest; for example setStar(3) turns on stars 1 to 3, dims 4
     * and 5 and sets fiveStarRated false. A value outside 1 to 5 changes no star image or flag,
     * but it still marks a rating as selected.
     */
    public void setStar(int star){
        switch (star){
            case 1:
                star1.setImageResource(R.drawable.rate_star_on);
                star2.setImageResource(R.drawable.rate_star_off);
                star3.setImageResource(R.drawable.rate_star_off);
                star4.setImageResource(R.drawable.rate_star_off);
                star5.setImageResource(R.drawable.rate_star_off);
                fiveStarRated = false;
                break;
            case 2:
                star1.setImageResource(R.drawable.rate_star_on);
                star2.setImageResource(R.drawable.rate_star_on);
                star3.setImageResource(R.drawable.rate_star_off);
                star4.setImageResource(R.drawable.rate_star_off);
                star5.setImageResource(R.drawable.rate_star_off);
                fiveStarRated = false;
                break;
            case 3:
                star1.setImageResource(R.drawable.rate_star_on);
                star2.setImageResource(R.drawable.rate_star_on);
                star3.setImageResource(R.drawable.rate_star_on);
                star4.setImageResource(R.drawable.rate_star_off);
                star5.setImageResource(R.drawable.rate_star_off);
                fiveStarRated = false;
                break;
            case 4:
                star1.setImageResource(R.drawable.rate_star_on);
                star2.setImageResource(R.drawable.rate_star_on);
                star3.setImageResource(R.drawable.rate_star_on);
                star4.setImageResource(R.drawable.rate_star_on);
                star5.setImageResource(R.drawable.rate_star_off);
                fiveStarRated = false;
                break;
            case 5:
                star1.setImageResource(R.drawable.rate_star_on);
                star2.setImageResource(R.drawable.rate_star_on);
                star3.setImageResource(R.drawable.rate_star_on);
                star4.setImageResource(R.drawable.rate_star_on);
                star5.setImageResource(R.drawable.rate_star_on);
                fiveStarRated = true;
                break;
            default:
                break;
        }
        // Gives the OK button its rated background on every call, including repeated picks.
        findViewById(R.id.ok_button).setBackgroundResource(R.drawable.dialog_rate_us_ok_btn_bg);
        starSelected = true;
    }

    @Override
    public void onClick(View view) {
        // Cases that return leave the dialog open; cases that break, and the OK fall-through,
        // reach the dismiss at the end.
        switch (view.getId()){
            case R.id.reason_ad:
                // Both radio images are set each time, so exactly one shows as selected.
                reasonAdSelected = true;
                ((ImageView)findViewById(R.id.reason_ad_radio)).setImageResource(R.drawable.radio_selected);
                ((ImageView)findViewById(R.id.reason_other_radio)).setImageResource(R.drawable.radio_unselected);
                return;
            case R.id.reason_other:
                reasonAdSelected = false;
                ((ImageView)findViewById(R.id.reason_ad_radio)).setImageResource(R.drawable.radio_unselected);
                ((ImageView)findViewById(R.id.reason_other_radio)).setImageResource(R.drawable.radio_selected);
                return;
            case R.id.rate_1:
                setStar(1);
                return;
            case R.id.rate_2:
                setStar(2);
                return;
            case R.id.rate_3:
                setStar(3);
                return;
            case R.id.rate_4:
                setStar(4);
                return;
            case R.id.rate_5:
                setStar(5);
                return;
            case R.id.ok_button:
                if(starSelected){
                    // Written for every rated OK, before the five-star check, so any rating turns
                    // the permission flag off.
                    RatePreferences.setAgreeShowDialog(getContext(), false);
                    if(fiveStarRated){
                        // A five-star rating hides the first messages, the stars and the buttons
                        // and reveals the follow-up messages and the store layout, then returns so
                        // the dialog stays up.
                        findViewById(R.id.message_1).setVisibility(View.GONE);
                        findViewById(R.id.message_2).setVisibility(View.GONE);
                        findViewById(R.id.message_3).setVisibility(View.VISIBLE);
                        findViewById(R.id.message_4).setVisibility(View.VISIBLE);
                        findViewById(R.id.star_layout).setVisibility(View.GONE);
                        findViewById(R.id.button_layout).setVisibility(View.GONE);
                        findViewById(R.id.gp_rate_layout).setVisibility(View.VISIBLE);
                        return;
                    }
                }
                else{
                    return;
                }
                // a rating below five stars falls through and dismisses the dialog
            case R.id.reason_btn:
                // Closes the dialog without writing any preference.
                break;
            case R.id.now_button: {
                final String appPackageName = getContext().getPackageName();
                // The dialog's own context opens the store page for this app's package, and the
                // permission flag is cleared after the launch.
                Intent intent = new Intent(Intent.ACTION_VIEW, PlayStoreLinks.buildPlayStoreUri( appPackageName ));
                getContext().startActivity(intent);

                RatePreferences.setAgreeShowDialog(getContext(), false);
                break;
            }
            case R.id.cancel_button:
                // Stores both the current time and the day of the year, then sets the clean
                // counter back to 0 before the dialog closes.
                RatePreferences.setRemindInterval(getContext());
                RatePreferences.setRemindDay(getContext());
                RatePreferences.setCleanTimes(getContext(), 0);
                break;
            default:
                // Unknown ids return without closing.
                return;
        }
        // Reached by a rated OK below five stars, by reason_btn, by now_button and by
        // cancel_button.
        dismiss();
    }
}
