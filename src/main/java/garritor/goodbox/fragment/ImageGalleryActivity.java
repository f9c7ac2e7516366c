/*
 * Loads a store's photos from the API and pages through them full-screen, with dot indicators when
 * there is more than one photo. onCreate reads the store id from the intent, and loadPhotos
 * fetches the photos off the main thread and returns to it. A non-empty list builds the ViewPager
 * with its PhotoPagerAdapter; an empty id or an empty list closes the activity with a toast. The
 * subscription is kept so that onDestroy can cancel it.
 */
package garritor.goodbox.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import in.goodbox.summerkingapp.R;

import java.util.List;

import rx.Subscription;
import rx.schedulers.Schedulers;

import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.model.BusinessPhoto;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.utils.DotIndicatorController;
import garritor.goodbox.utils.IndicatorController;

/**
 * Displays one shop slideshow images
 */
public class ImageGalleryActivity extends android.support.v7.app.AppCompatActivity {

    private ViewPager viewPager;
    private IndicatorController indicator;
    /**
     * Number of photos, set in setupViewPager before setupIndicator reads it.
     */
    private int pageCount;
    private ProgressBar progressBar;

    private List<BusinessPhoto> photos;
    private String storeId;
    private Subscription photoSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_gallery_view);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);


        // The store id comes from the "supplierLoggedInId" extra; missing extras or an empty value
        // finish the activity before any request is made.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            storeId = extras.getString("supplierLoggedInId");
        }


        if(TextUtils.isEmpty(storeId))
        {
            finish();
            Toast.makeText(this, "Sorry no image", Toast.LENGTH_SHORT).show();
        }
        else {
            loadPhotos();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Enables the action bar's up arrow, which onOptionsItemSelected maps to back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupViewPager(List<BusinessPhoto> photos) {
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new PhotoPagerAdapter(this, photos));
        pageCount = photos.size();

        // A single photo gets no dot indicator.
        if (pageCount != 1) {
            setupIndicator();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted dot in step with the visible page.
                indicator.setCurrentPage(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Adapter whose page keys are the inflated views themselves. instantiateItem returns the view
     * it adds, isViewFromObject compares by equals, and destroyItem removes that same view.
     */
    public class PhotoPagerAdapter extends PagerAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<BusinessPhoto> photos;

        public PhotoPagerAdapter(Context context, List<BusinessPhoto> photos) {
            this.context = context;
            this.photos = photos;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View imageLayout = inflater.inflate(R.layout.slider_imageview, container, false);
            assert imageLayout != null;
            final ImageView imageView = (ImageView) imageLayout
                    .findViewById(R.id.imageView);

            // Blank URLs and failed Picasso loads both show image_placeholder.
            String imageUrl = photos.get(position).getUrl();
            if(!StringUtils.isBlank(imageUrl))
            {
                com.squareup.picasso.Picasso.with(context).load(imageUrl).into(imageView, new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        Logger.logDebug("image_load", "success");
                    }

                    @Override
                    public void onError() {
                        imageView.setImageResource(R.drawable.image_placeholder);
                    }
                });
            }
            else
            {
                imageView.setImageResource(R.drawable.image_placeholder);
            }

            // Added at index 0 of the container and returned as this page's key.
            container.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

    }

    public void loadPhotos() {

        // The request runs on a new thread and its results are observed on the Android main
        // thread, so handlePhotos can touch views directly.
        photoSubscription = GoodBoxApi.getBusinessPhotos(this, storeId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handlePhotos((List<BusinessPhoto>) o);
                    }

                    public void handlePhotos(List<BusinessPhoto> businessPhotos) {
                        // A null or empty list closes the activity with a toast; otherwise the
                        // progress bar is hidden and the pager is built.
                        if(businessPhotos!=null && businessPhotos.size()>0) {
                            photos = businessPhotos;
                            Log.d("image_urls", "" + photos.size());

                            progressBar.setVisibility(View.GONE);
                            setupViewPager(photos);
                        }
                        else
                        {
                            progressBar.setVisibility(View.GONE);
                            finish();
                            Toast.makeText(ImageGalleryActivity.this, "Sorry, we don't have any image for this store", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    // Errors are only printed; the progress bar stays visible and the activity
                    // stays open.
                    public void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops a late response from building views in a destroyed activity.
        if (photoSubscription != null) {
            photoSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void setupIndicator() {
        // The controller is created once and reused. Each call adds its view to
        // indicator_container and sets the dot count from pageCount.
        if(indicator == null) {
            indicator = new DotIndicatorController(R.drawable.indicator_dot_grey_welcome,
                    R.drawable.indicator_dot_grey_focused);
        }
        FrameLayout container = (FrameLayout) findViewById(R.id.indicator_container);
        container.addView(indicator.createView(this));
        indicator.setCount(pageCount);
    }


}
