/*
 * Hosts the screen for one payment attempt, swapping child fragments into a single frame as the
 * attempt moves through its steps. The arguments give the attempt id and the starting attempt, and
 * a subclass must inject the handler, repository, listener and API before onViewCreated. Each
 * onResume subscribes to three repository streams: order validation results, shown as dialogs;
 * attempt updates, passed to the handler only when the step changes; and the last attempt's error,
 * shown as a dialog. The handler calls back through the ParentPaymentView methods to pick the
 * child fragment. lastAttemptType, recorded on each dispatch, decides what the back key does.
 */
package garritor.goodbox.nativepayment.attempt2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import in.goodbox.summerkingapp.R;
import in.juspay.godel.browser.JuspayWebChromeClient;
import in.juspay.godel.ui.JuspayBrowserFragment;
import in.juspay.godel.ui.JuspayWebView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.goodboxMenu.order.view.orderValidation.OrderValidationLayout;
import garritor.goodbox.nativepayment.addMoney.WalletAddMoneyFragment;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.fragment.DeliveryErrorDialog;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.callback.PaymentCallback;
import garritor.goodbox.nativepayment.cardentry.CardEntryFragment;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.model.PaymentAttempt.PaymentMode;
import garritor.goodbox.nativepayment.model.PaymentAttempt.PaymentStep;
import garritor.goodbox.nativepayment.model.PaymentOrderValidation;
import garritor.goodbox.nativepayment.model.TransactionData;
import garritor.goodbox.nativepayment.skeleton.SkeletonFragment;
import garritor.goodbox.nativepayment.walletPay.WalletPayFragment;
import garritor.goodbox.nativepayment.webPayment.JuspayWebPaymentFragment;
import garritor.goodbox.nativepayment.webPayment.WebPaymentFragment;
import garritor.goodbox.nativepayment.webfragment.PaymentIntermediateFragment;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utils.GenericErrorDialog;

public abstract class ParentPaymentFragment extends PaymentBaseFragment implements
		ParentPaymentView {

	private FrameLayout container;

	/**
	 * Set from the arguments in onCreate; every repository lookup and stream filter below compares
	 * against it.
	 */
	String attemptId;
	/**
	 * These collaborators are filled by ParentPaymentFragmentMembersInjector, not by this class,
	 * and stay null until a subclass injects them.
	 */
	PaymentAttemptHandler attemptHandler;
	PaymentRepository transactionStore;
	boolean cancelled = false;
	PaymentCallback paymentCallbacks;
	String transactionReference;
	GoodBoxPaymentApi.PaymentService paymentApi;
	/**
	 * The child last placed in the frame; each show method replaces it.
	 */
	Fragment currentFragment;
	PaymentAttempt paymentAttempt;
	PaymentListener paymentLoader;
	JuspayWebPaymentFragment webPaymentFragment;
	/**
	 * The single watcher used by showAddMoney and showWalletPay; each one replaces the other's
	 * watcher, and onDestroy ends it.
	 */
	private Subscription stepSubscription;
	/**
	 * Returns the UPI subclass with the two argument keys that onCreate reads; a fragment created
	 * another way has no arguments, and onCreate would throw.
	 */
	public static UpiPaymentFragment newInstance(Context context, String orderid,
												 PaymentAttempt startingPoint) {
		UpiPaymentFragment f = new UpiPaymentFragment();

		Bundle args = new Bundle();
		args.putString("TRANSACTION_ATTEMPT_ID", orderid);
		args.putParcelable("paymentAttempt", startingPoint);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		attemptId = getArguments().getString("TRANSACTION_ATTEMPT_ID");
		paymentAttempt = getArguments().getParcelable("paymentAttempt");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates without a parent; the R.id.frame inside it is where replaceFragment puts child
		// fragments.
		return inflater.inflate(R.layout.parent_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Needs paymentLoader and paymentAttempt already set, so injection and argument reading
		// must finish in onCreate.
		paymentLoader.onStatusChanged(paymentAttempt.getPaymentTypeCode(),paymentAttempt.hasMenuOrderId());
		container = view.findViewById(R.id.frame);
	}

	@Override
	public void onDestroy() {
		if (stepSubscription != null) {
			stepSubscription.unsubscribe();
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	@Override
	public void onResume() {
		super.onResume();

		// The subscriptions are made again on each resume and consume results on the main thread,
		// since they show dialogs and change fragments.
		addSubscription(transactionStore.getValidation().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
			@Override
			public void call(Object validator) {
				handleValidation((PaymentOrderValidation) validator);
			}

			public void handleValidation(PaymentOrderValidation validator) {
				// Ignores results for other attempts and results without an order result. Code -1
				// offers the delivery error dialog. Code -5, or a result of type "error", shows a
				// dialog that finishes the activity when cancelled. Any other result lists the
				// unavailable items.
				if(validator!=null && validator.getPaymentAttemptId().equals(attemptId) && validator.getCreateOrderResult()!=null){
					if(validator.getCreateOrderResult().getErrorCode()==-1){
						DeliveryErrorDialog dialog = DeliveryErrorDialog.newInstance(validator.getCreateOrderResult().getMessage(),validator.getCreateOrderResult().getErrorButtonText(),paymentAttempt.getMenuOrderId());
						dialog.setListener(paymentCallbacks);
						dialog.setApi(paymentApi);
						dialog.show(getChildFragmentManager(),"");
					}else if(validator.getCreateOrderResult().getErrorCode()==-5){
						if(getActivity()!=null && !getActivity().isFinishing()) {
							new GenericErrorDialog(getContext(), validator.getCreateOrderResult().getMessage(), new GenericErrorDialog.OnCancelListener() {
								@Override
								public void onCancel() {
									if (getActivity() != null) {
										getActivity().finish();
									}
								}
							}).show();
						}
					}else if("error".equalsIgnoreCase(validator.getCreateOrderResult().getType())){
						if(getActivity()!=null && !getActivity().isFinishing()) {
							// Unlike the -5 case, this branch reads getErrorMessage(), not
							// getMessage().
							new GenericErrorDialog(getContext(), validator.getCreateOrderResult().getErrorMessage(), new GenericErrorDialog.OnCancelListener() {
								@Override
								public void onCancel() {
									if (getActivity() != null) {
										getActivity().finish();
									}
								}
							}).show();
						}
					}else {
						// getUnavailableItems() must not return null here, since Arrays.asList
						// would throw.
						ArrayList myList = new ArrayList<>(Arrays.asList(validator.getCreateOrderResult().getUnavailableItems()));
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
						OrderValidationLayout orderValidationLayout = new OrderValidationLayout(getActivity());
						orderValidationLayout.setItems(myList, null);
						orderValidationLayout.setDisplayMessage(validator.getCreateOrderResult().getMessage());
						builder.setView(orderValidationLayout);
						builder.setPositiveButton(validator.getCreateOrderResult().getErrorButtonText(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Runs this fragment's onDestroy directly, which ends
								// stepSubscription and runs the base class teardown, before
								// submitting an empty payment.
								onDestroy();
								paymentCallbacks.submitPayment(null, null, null, null, false);
							}
						});
						// Not cancellable, so the button is the only way out of this dialog.
						builder.setCancelable(false);
						if (getActivity() != null && !getActivity().isFinishing()) {
							builder.show();
						}
					}
				}
			}
		}, new Action1() {
			@Override
			public void call(Object throwable) {
				handleError((Throwable) throwable);
			}

			public void handleError(Throwable throwable) {
			}
		}));

		addSubscription(transactionStore.getPaymentAttemptById(attemptId)
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
					@Override
					public void call(Object paymentAttempt) {
						handleAttempt((PaymentAttempt) paymentAttempt);
					}

					public void handleAttempt(
							PaymentAttempt attempt) {
						// Dispatches only when the step differs from the last one seen, so the
						// first emission dispatches because lastAttemptType starts null. For
						// example, the steps init, init, addCard call the handler twice.
						// lastAttemptType survives a pause, so a resume that re-emits the same
						// step does nothing.
						if (attemptId.equals(attempt.getAttemptId())
								&& !attempt.getStep().equals(
										lastAttemptType)) {
							lastAttemptType = attempt.getStep();
							attemptHandler.handleAttempt(attempt);
						}
					}
				}));
		addSubscription(transactionStore.getLastAttempt()
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
					@Override
					public void call(Object paymentAttempt) {
						handleAttemptStatus((PaymentAttempt) paymentAttempt);
					}

					public void handleAttemptStatus(
							PaymentAttempt lastAttempt) {
						// Errors are shown only for this fragment's own attempt.
						if (lastAttempt != null && lastAttempt.getAttemptId().equals(attemptId)) {
							showPaymentError(lastAttempt);
						}
					}
				}));
	}

	/**
	 * Shows nothing when getTransactionError() is null, because the transaction error is the dialog message.
	 * On dismiss, a cancel-to-init attempt clears its pending flag and goes back to init; any other
	 * attempt finishes the activity.
	 */
	private void showPaymentError(final PaymentAttempt attempt){
		if(getActivity()!=null && !getActivity().isFinishing() && attempt.getTransactionError()!=null){
			AlertDialog dialog = new GenericErrorDialog(getActivity(), attempt.getTransactionError(), new GenericErrorDialog.OnCancelListener() {
				@Override
				public void onCancel() {
					if(attempt.isCancelToInit()){
						transactionStore.setPendingFlag(attemptId,false);
						transactionStore.savePaymentAttemptResult(attemptId, PaymentAttempt.PaymentStep.init);
					}else{
						getActivity().finish();
					}
				}
			});
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	public void setPaymentCallbacks(PaymentCallback paymentCallbacks) {
		this.paymentCallbacks = paymentCallbacks;
	}

	public PaymentCallback getPaymentCallbacks() {
		return paymentCallbacks;
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	@Override
	public void showSkeleton() {
		hideActionBar();
		currentFragment = SkeletonFragment.newInstance(getActivity(), attemptId, paymentAttempt.getBusinessName());
		replaceFragment(currentFragment);
	}

	/**
	 * Uses commit(), so it must run before the fragment's state is saved, or the support library
	 * throws IllegalStateException.
	 */
	private void replaceFragment(Fragment fragment) {
		getChildFragmentManager().beginTransaction()
				.replace(R.id.frame, fragment).commit();
	}

	@Override
	public void showWebViewFragment() {
		showActionBar();
		currentFragment = CardEntryFragment.newInstance(getActivity(),
				attemptId);
		replaceFragment(currentFragment);
	}

	@Override
	public void showPaymentAttempt(PaymentAttempt attempt) {
		hideActionBar();
		// Stored so that later callbacks, such as the back-button handler and the web bridge, read
		// this attempt's session id.
		this.paymentAttempt = attempt;

		// The Juspay browser is used only when the attempt asks for it and pays by card or net
		// banking; every other attempt gets WebPaymentFragment. For example, isJuspayWebView with
		// any other mode still takes the else branch.
		boolean drawWebPaymentFragment = false;
		// Show WebView here
		if (attempt.isJuspayWebView()
				&& (PaymentMode.card.equals(attempt.getPaymentMode()) || PaymentMode.netBanking
						.equals(attempt.getPaymentMode()))) {
			currentFragment = new JuspayWebPaymentFragment();

			// The arguments must be set before the transaction commits the fragment.
			setupBrowserArguments((JuspayWebPaymentFragment) currentFragment, attempt);

			drawWebPaymentFragment = true;

		} else {
			currentFragment = WebPaymentFragment.newInstance(getActivity(),
					attemptId, attempt);
		}

		replaceFragment(currentFragment);

		// The callbacks are attached after the fragment is handed to the manager; webviewReady
		// uses the reference stored here.
		if(drawWebPaymentFragment) {
			attachWebPaymentFragment((JuspayWebPaymentFragment) currentFragment);
		}
	}

	@Override
	public void showTransactionStatus() {
		hideActionBar();
		currentFragment = PaymentIntermediateFragment.newInstance(attemptId);
		replaceFragment(currentFragment);
	}

	@Override
	public void showTransactionData(TransactionData transactionData) {
		hideActionBar();
		// Kept because the subclass's onActivityResult appends the payment response to this URL
		// and saves it.
		transactionReference = transactionData.getMerchCallbckUrl();
		launchPayment(transactionData);
	}

	@Override
	public void showAddMoney() {
		hideActionBar();
		// With the repository injected, the screen is rebuilt from each new attempt emission, so
		// the deficit and balance stay current. Without it, the last known attempt is used once,
		// and only if it is at the addMoney step.
		if (transactionStore != null) {
			// Ending the previous watcher leaves a single stream rebuilding the frame;
			// showWalletPay shares this field.
			if (stepSubscription != null) {
				stepSubscription.unsubscribe();
			}
			stepSubscription = transactionStore.watchPaymentAttempt(attemptId).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1() {
						@Override
						public void call(Object o) {
							handleAttempt((PaymentAttempt) o);
						}

						public void handleAttempt(
								PaymentAttempt attempt) {
							currentFragment = WalletAddMoneyFragment
									.newInstance(attempt.getDeficitAmount(),
											attempt.getAmount(), attemptId,
											attempt
													.getBillId(),
											attempt
													.getWalletBalance(),
											attempt.getCustomSchema());
							replaceFragment(currentFragment);
						}
					});
		} else if (paymentAttempt != null
				&& paymentAttempt.getStep().equals(
						PaymentStep.addMoney)) {
			currentFragment = WalletAddMoneyFragment.newInstance(
					paymentAttempt.getDeficitAmount(),
					paymentAttempt.getAmount(), attemptId,
					paymentAttempt.getBillId(),
					paymentAttempt.getWalletBalance(),
					paymentAttempt.getCustomSchema());
			replaceFragment(currentFragment);
		}
	}

	@Override
	public void showWalletPay() {
		showActionBar();
		if (stepSubscription != null) {
			stepSubscription.unsubscribe();
		}
		stepSubscription = transactionStore.watchPaymentAttempt(attemptId).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1() {
					@Override
					public void call(Object o) {
						handleAttempt((PaymentAttempt) o);
					}

					public void handleAttempt(
							PaymentAttempt attempt) {
						currentFragment = WalletPayFragment.newInstance(
								attemptId, attempt.getMoneyToAdd(),
								attempt.isUpiWalletRecharge());
						replaceFragment(currentFragment);
					}
				});
	}

	/**
	 * Assumes the host is a NativePaymentActivity and the fragment is attached; otherwise the cast
	 * or getActivity() fails.
	 */
	private void hideActionBar() {
		if (((NativePaymentActivity) getActivity()).getSupportActionBar() != null) {
			((NativePaymentActivity) getActivity()).getSupportActionBar().hide();
		}
	}

	private void showActionBar() {
		if (((NativePaymentActivity) getActivity()).getSupportActionBar() != null) {
			((NativePaymentActivity) getActivity()).getSupportActionBar()
					.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void markCancelled() {
		cancelled = true;
	}

	public boolean canGoBack() {
		return false;
	}

	@Override
	public void startShutShopFlow(String status) {
		// Fetches the base request parameters for this attempt, then shows the retry dialog with
		// the shut-shop exit action and the given status.
		PaymentApplication
				.getInstance()
				.createPaymentRequest("ParentFragment", transactionStore, this.attemptId,
						null)
				.subscribe(new Action1() {
					@Override
					public void call(Object o) {
						handleResponse((JSONObject) o);
					}

					public void handleResponse(JSONObject json) {

						showRetryDialog(json, new JSONArray(), null,
								attemptId, getPaymentCallbacks(),
								PaymentApplication.ExitAction.SHUTSHOP,
								status, false);
					}
				});
	}

	@Override
	public void logApiCall(final String apiType, final long startTime,
			final boolean success) {
		PaymentApplication
				.getInstance()
				.createPaymentRequest("ParentPresenterImpl", transactionStore,
						attemptId, null).subscribe(new Action1() {
					@Override
					public void call(Object o) {
						handleResponse((JSONObject) o);
					}

					// timeTaken is measured when the request parameters arrive, not when
					// logApiCall is called. For example, a startTime of 1000 and a response
					// handled at 1250 log 250 ms. A JSON failure is logged as a stored value
					// instead.
					public void handleResponse(JSONObject params) {
						try {
							params.put("apiType", apiType);
							params.put("timeTaken",
									(System.currentTimeMillis() - startTime));
							params.put("apiSuccess", success);
							PaymentApplication.getInstance().getLogger().onResponse(params);
						} catch (JSONException exc) {
							PaymentApplication.getInstance().getLogger().storeValue("ParentPresenterImpl",
									"Exception " + exc.getMessage());
						}
					}
				});
	}


	/**
	 * Returns true when this fragment consumed the back key. At the addCard, walletPay or addMoney
	 * step the order data is deleted, and at addCardWallet the attempt moves back to walletPay. At
	 * any other step, or before any step was dispatched, the caller must handle the key.
	 */
	public boolean handleBackPress() {
		boolean backHandled = true;
		if (lastAttemptType != null) {
			if (lastAttemptType.equals(PaymentStep.addCard)
					|| lastAttemptType.equals(PaymentStep.walletPay)
					|| lastAttemptType.equals(PaymentStep.addMoney)) {
				transactionStore.deleteOrderData(attemptId);
			} else if (lastAttemptType.equals(PaymentStep.addCardWallet)) {
				transactionStore.savePaymentAttemptResult(attemptId,
						PaymentStep.walletPay);
			} else {
				backHandled = false;
			}
		} else {
			backHandled = false;
		}
		return backHandled;
	}

	/**
	 * Step of the attempt last passed to the handler; read by handleBackPress.
	 */
	PaymentStep lastAttemptType;


	/**
	 * Keeps the reference that webviewReady needs and registers both Juspay callbacks on the
	 * fragment.
	 */
	private void attachWebPaymentFragment(JuspayWebPaymentFragment webPaymentFragment) {
		this.webPaymentFragment = webPaymentFragment;
		this.webPaymentFragment.setupJuspayWebviewCallbackInterface(webviewCallback);
		this.webPaymentFragment.setupJuspayBackButtonCallbackInterface(backButtonCallback);
	}

	JuspayBrowserFragment.JuspayWebviewCallback webviewCallback = new JuspayBrowserFragment.JuspayWebviewCallback() {
		@Override
		public void webviewReady() {
			// Null until attachWebPaymentFragment has run.
			if(webPaymentFragment!=null) {
				JuspayWebView webView = webPaymentFragment.getWebView();
				initWebView(webView, webPaymentFragment);
			}
		}
	};

	/**
	 * Both cancel callbacks report completion to paymentCallbacks; the metadata variant also
	 * submits the metadata with the current attempt's session id.
	 */
	JuspayBrowserFragment.JuspayBackButtonCallback backButtonCallback = new JuspayBrowserFragment.JuspayBackButtonCallback(){

		@Override
		public void transactionCancelled() {
			Logger.logDebug("ParentFragment", "transactionCancelled");
			paymentCallbacks.onComplete();
		}

		@Override
		public void transactionCancelled(JSONObject metadata) throws JSONException {
			Logger.logDebug("ParentFragment", "transactionCancelled");
			paymentCallbacks.onComplete();
			paymentCallbacks.submitPayment(metadata,null,null, paymentAttempt.getSessionId(),false);
		}
	};

	private void initWebView(JuspayWebView webView, JuspayWebPaymentFragment webPaymentFragment) {
		PaymentApplication.getInstance().getLogger().showMessage("ParentFragment", "initWebView");
		WebSettings ws = webView.getSettings();
		// DOM storage and JavaScript are switched on for the payment page, and the bridge is
		// registered as PaymentAndroid for the page script.
		ws.setDomStorageEnabled(true);
		ws.setLoadWithOverviewMode(true);
		ws.setJavaScriptEnabled(true);
		// Before Android 4.2 page script reaches every public method of a bridge (getClass() too),
		// so there the page gets none.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(webPaymentFragment.new PaymentWebAppInterface(getActivity(), null, paymentAttempt.getSessionId()), "PaymentAndroid");
		}
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebChromeClient(
				new JuspayWebChromeClient(webPaymentFragment));
		// Both the chrome client and the view client are tied to the Juspay fragment passed in.
		webView.setWebViewClient(webPaymentFragment.new PaymentWebViewClient(getActivity(), webView, webPaymentFragment));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// This setting is static and covers every WebView in the app process, not just this
			// one.
			WebView.setWebContentsDebuggingEnabled(false);
		}
	}

	protected void setupBrowserArguments(JuspayBrowserFragment webPaymentFragment, PaymentAttempt attempt){

		// The stored web payment URL serves as the page URL and as input to the POST body.
		String webPaymentUrl = transactionStore.getWebPaymentUrl(attemptId);
		Bundle args = buildBrowserArguments(webPaymentUrl, attempt);

		webPaymentFragment.setArguments(args);
	}

	/**
	 * Reuses the keys that newInstance writes, so the browser fragment reads the attempt id and
	 * the attempt the same way; the POST body is built from the URL and the attempt's post
	 * parameters.
	 */
	protected Bundle buildBrowserArguments(String url, PaymentAttempt attempt){
		Bundle args = new Bundle();
		args.putString("url", url);
		String postBody = WebPaymentFragment.buildPostBody(getActivity(),url, attempt.getPostParams());
		args.putString("postData", postBody);
		args.putString("TRANSACTION_ATTEMPT_ID", attemptId);
		args.putParcelable("paymentAttempt", attempt);

		return args;
	}


	/**
	 * Subclasses start the actual payment here; it is called from showTransactionData after
	 * transactionReference is set.
	 */
	protected abstract void launchPayment(TransactionData transactionData);
}
