/*
 * Runs the footer row of a navigation list. It binds the views, applies a font, and uses the
 * supplier flag of appVariant to choose the footer text and the visibility of launchBusiness. It
 * also wires three share icons. Each icon calls shareReferral, which builds the message and hands
 * it to shareToApp. shareToApp sends the text to one app package, or through a chooser when no
 * package is given. If the package cannot be resolved, Facebook falls back to a browser sharer and
 * other apps show a toast.
 */
package garritor.goodbox.adapter.viewHolder;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.model.Business;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;

public class NavFooterViewHolder extends RecyclerView.ViewHolder {
  /**
   * Prefix for the stored referral link, which is appended directly; the trailing space keeps the
   * two apart.
   */
  String shareMessage = "Hi, I used the Shopmate Mega App to buy from multiple shops without installing multiple apps. Recommend you try it out too. ";
  @InjectView(R.id.launch_business) public LinearLayout launchBusiness;
  @InjectView(R.id.ic_facebook) ImageView facebookShare;
  @InjectView(R.id.ic_whatsapp) ImageView whatsappShare;
  @InjectView(R.id.ic_anywhere) ImageView shareAnywhere;
  @InjectView(R.id.footer_text) TextView footerText;
  AppVariant appVariant;

  Business business;
  public NavFooterViewHolder(View view, final Context context, AppVariant appVariant, FontManager fontManager, Business business) {
    super(view);
    this.appVariant = appVariant;
    this.business = business;
    // Must run before footerText or the icons are touched, because those fields are null until
    // then.
    ButterKnife.inject(this, view);
    footerText.setTypeface(fontManager.getNormalTypefaceAlt());

    whatsappShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        shareReferral("com.whatsapp",context,"Whatsapp");
      }
    });

    facebookShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        shareReferral("com.facebook.katana",context,"Facebook");
      }
    });


    shareAnywhere.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {


        // A null package and app name make shareToApp open the system chooser instead of one app.
        shareReferral(null,context,null);
      }
    });

    // Supplier builds hide the launch-business entry and switch to the shorter share text.
    if(appVariant.isSupplierEnabled()) {
      launchBusiness.setVisibility(View.GONE);
      footerText.setText("Share our app :)");
    }
    else {
      launchBusiness.setVisibility(View.VISIBLE);
      footerText.setText("Refer Shopmate to friends ");
    }


  }

  /**
   * Queries the application's package manager, not the given context, and returns true when one or
   * more activities accept the intent.
   */
  private boolean isIntentResolvable(Intent intent, Context context) {
    PackageManager packageManager = BaseApplication.getInjectedInstance().getPackageManager();
    List activities = packageManager.queryIntentActivities(intent, 0);
    return activities.size() > 0;
  }

  private void shareToApp(String packageName, Context context, String message,String appName) {
    if (context != null) {
      // A blank package means there is no target app, so the user picks one from a chooser; this
      // branch lies outside the try below.
      if (StringUtils.isBlank(packageName)) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
        sharingIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sharingIntent, "Share text to..."));
      }
      else {
        Intent intent = new Intent();
        try {

          intent.setPackage(packageName);
          intent.setAction(Intent.ACTION_SEND);
          intent.setType("text/plain");
          intent.putExtra(Intent.EXTRA_TEXT, message);
          // Starts the activity only when the package has a matching activity; otherwise appName
          // decides the fallback.
          if (isIntentResolvable(intent, context)){
            context.startActivity(intent);
          }
          else if(StringUtils.isBlank(appName)){
            Toast.makeText(context, "Sorry, you don't have the app installed", Toast.LENGTH_SHORT).show();
          }
          else {
            // The match ignores case, so "facebook" also takes the browser route.
            if(appName.equalsIgnoreCase("Facebook")){
              // Facebook app not installed: fall back to the web sharer
              String url = "https://www.facebook.com/sharer.php?u=";
              // With a business, the shared link is its invite link, or the base address plus its
              // mini app id when the invite link is blank; without a business, only the base
              // address is used.
              if(business != null){
                if(StringUtils.isBlank(business.getConsumerInviteLink()))
                  url += "https://shopmate.example/" + business.getMiniAppId();
                else
                  url += business.getConsumerInviteLink();
              }
              else {
                url += "https://shopmate.example/";
              }
              Intent intent1 = new Intent(Intent.ACTION_VIEW,
                  Uri.parse(url));
              context.startActivity(intent1);
            }
            else {
              // For example, the WhatsApp icon passes "Whatsapp", which shows "Whatsapp is not
              // installed".
              Toast.makeText(context, appName + " is not installed", Toast.LENGTH_SHORT).show();
            }
          }
        }
        catch (Exception e){
          // Any failure while resolving or starting the activity is only logged, so the tap has no
          // visible effect.
          Logger.logDebug("share error","" + e.getMessage());
        }
      }
    }
  }

  private void shareReferral(String packageName, Context context,String appName){

    if(appVariant.isSupplierEnabled() && business != null)
    {
      // Follows the same link rule as the Facebook fallback: the invite link, or else the base
      // address plus the mini app id.
      String refCode = StringUtils.isBlank(business.getConsumerInviteLink())?"https://shopmate.example/" + business.getMiniAppId():business.getConsumerInviteLink();
      shareToApp(packageName, context, "Hey. You should check out " + business.getBusinessName() + " App. I had a good experience! Recommending it to you. Try it out: " + refCode, appName);
    }
    else {
      PrefManager prefManager = new PrefManager(context);
      String referralLink = prefManager.getString("branchReferralLink", null);
      // Without a usable stored link, the generic share URL from AppUtils is sent on its own,
      // without shareMessage.
      if (StringUtils.isBlank(referralLink)) {

        shareToApp(packageName, context, AppUtils.getShareUrl(), appName);
      } else {
        shareToApp(packageName, context, shareMessage + referralLink, appName);
      }
    }


  }}
