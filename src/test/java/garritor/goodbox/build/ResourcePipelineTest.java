package garritor.goodbox.build;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import garritor.goodbox.view.AppTextViewReg;
import garritor.goodbox.view.AspectRatioImageView;
import in.goodbox.summerkingapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Proves the build frame: aapt's resource apk and R, the AARs' classes and resources, the app's assets (fonts),
 * and views of the tree laid out under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class ResourcePipelineTest {

    @Test
    public void treeViewsShowWithTheAppsResources() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        AppTextViewReg text = new AppTextViewReg(activity);
        text.setText(R.string.app_name);
        AspectRatioImageView image = new AspectRatioImageView(activity);
        image.setImageResource(R.drawable.ic_launcher);
        root.addView(text);
        root.addView(image);
        activity.setContentView(root);

        assertEquals("GoodBox", text.getText().toString());
        assertNotNull(text.getTypeface());
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // the 48x48 placeholder keeps its square ratio at the full width
        assertEquals(480, image.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/pipeline.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
