/*
 * Builds a titled panel of keyword buttons from a JSON array and packs them into horizontal rows.
 * Row breaks come from an estimated button width based on screen width and keyword length, not
 * from measuring. Each button click records analytics and opens a search for its keyword. The
 * constructor inflates the title bar and row container; addKeywords then appends an options view
 * holding the new rows and sets minimum heights from the row count.
 */
package garritor.goodbox.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnticipateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.goodbox.summerkingapp.R;

import org.json.JSONArray;

import garritor.goodbox.activity.SearchActivity;
import garritor.goodbox.analytics2.AnalyticsEvent;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;

public class KeywordsLinearLayout extends LinearLayout {
	LinearLayout currentRow, rowContainer;
	/**
	 * 0 until addKeywords opens its first row, then 1; reset at the start of each addKeywords
	 * call.
	 */
	int rowOpen = 0;
	TextView titleView;
	RelativeLayout titleBar;
	Context context;
	String keyword;
	FontManager fontHelper;
	int screenWidth;
	View optionsView;
	AnalyticsTracker eventTracker;

	public KeywordsLinearLayout(Context context, FontManager fontHelper, int screenWidth, AnalyticsTracker eventTracker) {
		super(context, null);

		this.context = context;
		this.fontHelper = fontHelper;
		this.screenWidth = screenWidth;
		this.eventTracker = eventTracker;

		setUpViews();
	}

	private void setUpViews() {
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.keywords_linear_layout, this);

		titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
		titleView = (TextView) findViewById(R.id.tv_title_bar);
		rowContainer = (LinearLayout) findViewById(R.id.linear_layout);

		titleView.setTypeface(fontHelper.getMediumTypefaceAlt());
	}

	public void setTitleBar(String title) {
		if (title != null) {
			// A null title leaves the current text unchanged.
			titleView.setText(title.toUpperCase());
		}
	}

	public void addKeywords(final JSONArray keywords) {
		LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call appends another options view, so repeated calls stack panels rather than
		// replacing them.
		optionsView = inflater.inflate(R.layout.search_options, null);
		optionsView.setVisibility(View.VISIBLE);
		rowContainer.addView(optionsView);
		rowContainer.setBackgroundResource(R.drawable.rectangle_border_explore_top_bottom);
		rowOpen = 0;

		LinearLayout parent = (LinearLayout) optionsView.findViewById(R.id.relative);
		parent.setVisibility(View.VISIBLE);
		final float scale = getResources().getDisplayMetrics().density;
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (35 * scale), 1);
		LayoutParams rowparams = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (40 * scale), 1);

		int paddingMargin = (int) (4 * scale);
		rowparams.setMargins(0, paddingMargin, 0, paddingMargin);
		params.setMargins((int) (6 * scale), 0, paddingMargin, 0);

		// Rough pixel width per character; a 1080-pixel screen gives 40.
		final int letterWidth = (screenWidth / 27);
		final int buttonPadding = FileResourceUtils.dpToPx(8, context);
		final int charFloor;

		if(screenWidth <= 480){
			charFloor = 5;				// Extra characters added to each keyword's length
		}else if(screenWidth < 720){
			charFloor = 2;
		}else if(screenWidth > 1080){
			charFloor = 1;
		}else{
			charFloor = 3;
		}

		int totalButtonWidth = 0;
		int rowCount = 0;
		// Running width allowed per row: twice the screen width less 8 dp.
		int maxRowWidth = (screenWidth) * 2 - FileResourceUtils.dpToPx(8, context);

		for (int i = 0, j = 0; i < keywords.length(); i++, j++) {
			keyword = keywords.optString(j, "");
			// Example on a 1080 screen: charFloor is 3 (1080 is not above 1080), so "shoes" gives
			// 5 + 3 = 8, raised to 13; at density 3 the width is 13 × 40 + 24 + buttonPadding =
			// 544 + buttonPadding.
			int len = keyword.trim().length() + charFloor;
			if(len < 13) len = 13;
			int buttonWidth = len * letterWidth + (paddingMargin * 2) + buttonPadding;
			totalButtonWidth += buttonWidth;

			Logger.logDebug("Keywords", "Keywords Button Word = " + keyword + " : len = " + len + " :  wordWidth = " + buttonWidth + " : newRowWidth = " + totalButtonWidth);

			final Button button = new Button(context);
			button.setTextSize(12f);
			button.setLayoutParams(params);
			button.setBackgroundResource(R.drawable.trending_keyword_background);
			button.setTextColor(ContextCompat.getColor(context, R.color.explore_text));
			button.setTypeface(fontHelper.getNormalTypefaceAlt());
			// The id is the keyword's index, which the click handler uses to look the keyword up
			// again in the array.
			button.setId(j);
			button.setSingleLine();
			button.setText(keyword.trim());
			button.setPadding(buttonPadding, 0, buttonPadding, 0);

			AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setInterpolator(new AnticipateInterpolator());
			// Fade length grows by 75 ms per index, so later buttons take longer to appear; the
			// first has duration 0.
			anim.setDuration((j) * 75);
			button.startAnimation(anim);

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String word = keywords.optString(button.getId(), "");

					AnalyticsHit mixpanelHit= new AnalyticsHit.AnalyticsHitBuilder("Explore", "Trending Click", word
					).build();

					eventTracker.sendHit(mixpanelHit);

					AnalyticsHit hit= new AnalyticsHit.AnalyticsHitBuilder("Search", "Search Open", "Trending"
					).build();

					eventTracker.sendHit(hit);

					// The search receives the keyword as stored in the array, untrimmed, not the
					// button's trimmed text.
					SearchActivity.start(context, word);

					AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder("Search Open").withAttribute("Origin","Trending").build();
					CleverTapUtils.pushAnalyticsEvent(context,analyticsEvent);
				}
			});

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				button.setStateListAnimator(null);
			// Clearing the transformation method turns off a Button's default all-caps display,
			// and the null state-list animator above drops the press elevation animation on
			// Lollipop and later.
			button.setTransformationMethod(null);

			// The first button of each call opens the first row here.
			if (rowOpen == 0) {
				rowOpen = 1;
				++rowCount;
				currentRow = new LinearLayout(context);
				currentRow.setOrientation(LinearLayout.HORIZONTAL);
				currentRow.setLayoutParams(rowparams);
				currentRow.setGravity(Gravity.START);
				currentRow.setHorizontalGravity(Gravity.START);
				parent.addView(currentRow);
			}

			// In the 1080 example each button is 544 + p against a limit of 2160 - p, with p being
			// 8 dp in pixels: three buttons fit, the fourth's total reaches the limit, so it
			// starts a new row and the running total restarts at its own width.
			if (totalButtonWidth < maxRowWidth) {
				currentRow.addView(button);
			} else {
				++rowCount;
				currentRow = new LinearLayout(context);
				currentRow.setOrientation(LinearLayout.HORIZONTAL);
				currentRow.setGravity(Gravity.START);
				currentRow.setHorizontalGravity(Gravity.START);
				currentRow.setLayoutParams(rowparams);
				parent.addView(currentRow);
				currentRow.addView(button);
				totalButtonWidth = buttonWidth;
			}
		}

		// Each row counts 40 dp plus one 4 dp margin; the same minimum is applied to the container
		// and to this layout.
		rowContainer.setMinimumHeight((int) ((40 * scale * rowCount) + (paddingMargin * rowCount)));
		this.setMinimumHeight((int) ((40 * scale * rowCount) + (paddingMargin * rowCount)));
	}
}
