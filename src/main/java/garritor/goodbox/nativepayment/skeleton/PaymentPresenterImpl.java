/*
 * Drives a payment attempt through remote calls and records each outcome in PaymentRepository, and
 * reports messages, per-call timing and completion to PaymentStatusView. submitPayment saves the
 * display message and calls removeAttempt, then reads the attempt back and sends it to
 * createOrder, whose response handleOrderResult saves along with cards and payment config.
 * requestTxn saves the redirect target for a web payment. The coupon and loyalty methods set a
 * processing or removing state before their call and reset it on failure. Most requests run on
 * Schedulers.io with results observed on the Android main thread, and callbacks without that
 * observeOn post their messages through a main-looper Handler.
 */
package garritor.goodbox.nativepayment.skeleton;

import android.os.Handler;
import android.os.Looper;

import retrofit.RetrofitError;

import rx.schedulers.Schedulers;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.nativepayment.api.GoodBoxPaymentApi;
import garritor.goodbox.nativepayment.api.JuspayApi;
import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.coupon.CouponEntity;
import garritor.goodbox.nativepayment.coupon.CouponListEntity;
import garritor.goodbox.nativepayment.model.CouponCodeResult;
import garritor.goodbox.nativepayment.model.CreateOrderResult;
import garritor.goodbox.nativepayment.model.DeleteCouponResult;
import garritor.goodbox.nativepayment.model.LoyaltyPointsResult;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.model.TxnRequestResult;
import garritor.goodbox.nativepayment.attempt.PaymentRepository;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;
import garritor.goodbox.nativepayment.listener.PaymentListener;
import garritor.goodbox.nativepayment.utils.OverrideUrlHelper;
import garritor.goodbox.nativepayment.utils.PaymentConfigBuilder;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.StringUtils;

/**
 * Bound to the attemptId given at construction. The coupon and loyalty methods take their own id
 * instead. comments holds the comment from the latest submitPayment, and createOrder reads it when
 * it runs.
 */
public class PaymentPresenterImpl implements PaymentPresenter {
	/**
	 * Receives user messages, named call results with their start time, and the finish signal.
	 */
	PaymentStatusView view;
	PaymentRepository dataStore;
	/**
	 * Used only to sync saved cards after a successful order.
	 */
	private SavedCardsRepository redirector;
	/**
	 * Set by handleOrderResult to the latest order response, including null and error responses.
	 */
	CreateOrderResult createOrderResult;
	String comments;
	/**
	 * Used by submitPayment, createOrder, requestTxn and fetchCoupons for every save they make.
	 */
	String attemptId;
	private GoodBoxPaymentApi.PaymentService apiService;
	/**
	 * Gets onBalanceUpdated for createOrder outcomes and onAmountUpdated for requestTxn outcomes,
	 * each with the start time taken before the request.
	 */
	private PaymentListener timingTracker;

	public PaymentPresenterImpl(PaymentStatusView view, PaymentRepository dataStore, SavedCardsRepository redirector, String attemptId, GoodBoxPaymentApi.PaymentService apiService, PaymentListener timingTracker) {
		this.view = view;
		this.dataStore = dataStore;
		this.redirector = redirector;
		this.attemptId = attemptId;
		this.apiService = apiService;
		this.timingTracker = timingTracker;
	}

    /**
     * A blank comment falls back to displayMessage. For example, comment "  " with displayMessage
     * "Table 4" sends "Table 4". The field is shared, so a later call changes the comment used by any
     * order not yet created.
     */
    @Override
	public void submitPayment(final float amount, final String comment, final String displayMessage) {
        this.comments = comment;
        if (comments == null || comments.trim().isEmpty()) {
            comments = displayMessage;
        }
        // store the display message
		dataStore.saveDisplayMessage(attemptId, comments, displayMessage).subscribe(new rx.functions.Action1<Boolean>() {
			@Override
			public void call(Boolean eligible) {
				// Requires a positive amount and a non-blank comment after the fallback. An amount of
				// 0 or a blank comment only shows the prompt.
				if (amount > 0 && comments != null && comments.trim().length() > 0) {
					// removeAttempt is called before subscribing to watchPaymentAttempt. Every
					// attempt the watch emits goes to createOrder with this same amount and start
					// time, and a null emission is dropped there.
					dataStore.removeAttempt(attemptId);
					// One start time is shared by the timing and onApiResult reports for this
					// order.
					final long currentTimeMillis = System.currentTimeMillis();
					// Emissions are moved to the main thread, so createOrder is entered there.
					dataStore.watchPaymentAttempt(attemptId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<PaymentAttempt>() {
						@Override
						public void call(PaymentAttempt paymentAttempt) {
							createOrder(paymentAttempt, amount, currentTimeMillis);
						}
					});
				} else {
					// The saveDisplayMessage callback has no observeOn, so the prompt is posted to
					// the main looper before it touches the view. For example, amount 0 leads
					// here, and so does comment null with displayMessage "".
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							view.showMessage("Please enter details about the payment");
						}
					});
				}
			}
		});
	}

	/**
	 * Sends the attempt's customer id, business id, consumer flag, payment type code and order
	 * dump, plus the app version code and the shared comments field. That field is read when this
	 * method runs, not when submitPayment ran. The request runs on Schedulers.io and both
	 * callbacks run on the main thread.
	 */
	private void createOrder(final PaymentAttempt attempt, float amount, final long currentTimeMillis) {
		// A null attempt makes no request and reports nothing.
		if (attempt == null) {
			return;
		}
		apiService.createOrder(attempt.getCustomerId(), attempt.getBusinessId(), amount, comments, attempt.isConsumer(), attempt.getPaymentTypeCode(), PaymentApplication.getInstance().getVersionCode(), attempt.getOrderDump()).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<CreateOrderResult>() {
			@Override
			public void call(CreateOrderResult result) {
				// BaseApplication.createOrder gets the bill id only for a non-null result, but
				// handleOrderResult is called either way so a null result still reaches the view.
				if (result != null) {
					BaseApplication.createOrder(result.getBillId(), attempt.getBusinessId());
				}
				handleOrderResult(attempt, result, currentTimeMillis);
			}
		}, new rx.functions.Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
				// Any failure reports a failed balance update and a failed createOrder result.
				// Only a RetrofitError also saves a message to the attempt's order field, chosen
				// by whether its kind is NETWORK.
				Logger.logError("Payment", "Exception " + throwable.getMessage());
				timingTracker.onBalanceUpdated(false, currentTimeMillis, attempt.hasMenuOrderId());
				view.onApiResult("createOrder", currentTimeMillis, false);
				if(throwable != null && throwable instanceof RetrofitError){
					if(((RetrofitError) throwable).getKind()== RetrofitError.Kind.NETWORK){
						dataStore.saveOrderField(attemptId, "Network unavailable");
					}
					else {
						dataStore.saveOrderField(attemptId, "Something went wrong. Please try again later");
					}
				}
			}
		});
	}

	/**
	 * activateUser runs first for every response, including null and error ones. A non-zero error
	 * code, or a type equal to "error" in any case, saves the result with saveOrderResultForId and
	 * skips all success steps. For example, errorCode 0 with type "ERROR" still takes that path.
	 */
	private void handleOrderResult(PaymentAttempt attempt, CreateOrderResult result, long currentTimeMillis) {
		BaseApplication.activateUser(attempt.getBusinessId(), attempt.getCustomerId());
		createOrderResult = result;
		if (result != null) {
			if (result.getErrorCode() != 0) {
				dataStore.saveOrderResultForId(result, attemptId);
			} else if ("error".equalsIgnoreCase(result.getType())) {
				dataStore.saveOrderResultForId(result, attemptId);
			} else {
				// Success path: timing and onApiResult are reported before anything is saved.
				timingTracker.onBalanceUpdated(true, currentTimeMillis, attempt.hasMenuOrderId());
				view.onApiResult("createOrder", currentTimeMillis, true);
				dataStore.saveOrderResult(attemptId, result);
				// Cards are synced only when the result carries a card holder, and its inner list
				// is passed on.
				if (result.getCards() != null) {
					redirector.syncCards(result.getCards().getCards());
				}
				// The payment config is saved before onPaymentFinished is called.
				sendTransactionDetails(attempt, result);
				view.onPaymentFinished();
			}
		} else {
			// A null response saves nothing and only shows a generic message.
			view.showMessage("Something went wrong. Please try later");
		}
	}

	/**
	 * Builds the config from both the attempt and the order result and hands it to the repository.
	 */
	private void sendTransactionDetails(PaymentAttempt attempt, CreateOrderResult result) {
		dataStore.savePaymentConfig(PaymentConfigBuilder.buildConfig(attempt, result));
	}

	/**
	 * Creates a transaction through the service built from call, passing clientId and baseUrl, and
	 * saves the authentication target as this attempt's web payment. If the authentication method
	 * is POST, in any case, its params become the request body; for any other method, such as GET,
	 * the body is saved as null. OverrideUrlHelper.handleUrl then runs with the same call value. A
	 * null result saves nothing and reports no timing.
	 */
	@Override
	public void requestTxn(final String call, String clientId, String baseUrl) {
		final long currentTimeMillis = System.currentTimeMillis();
		JuspayApi.createService(call).createTxn(clientId, baseUrl).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new rx.functions.Action1<TxnRequestResult>() {
					@Override
					public void call(TxnRequestResult txnRequestResult) {
                        if (txnRequestResult != null) {
                            // Success timing is reported as soon as a non-null result arrives,
                            // before the authentication details are read.
                            timingTracker.onAmountUpdated(true, currentTimeMillis);
                            // check POST
                            boolean isRedirectUrlPost = "POST".equalsIgnoreCase(txnRequestResult.getPayment().getAuthentication().getMethod());

                            // save
                            String requestBody = null;
                            if (isRedirectUrlPost) {
                                requestBody = txnRequestResult.getPayment().getAuthentication().getParams();
                            }
                            String redirectUrl = txnRequestResult.getPayment().getAuthentication().getUrl();

                            // The web payment is saved before handleUrl is called for this attempt
                            // id.
                            dataStore.saveWebPayment(attemptId, redirectUrl, isRedirectUrlPost, requestBody);
                            OverrideUrlHelper.handleUrl(attemptId, dataStore, apiService, "overRideUrl", call);
                        }
                    }
				}, new rx.functions.Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// Failure reports a failed amount update. Only a RetrofitError saves a
						// message to the order field, split by NETWORK kind or any other kind.
						timingTracker.onAmountUpdated(false, currentTimeMillis);
						if(throwable != null && throwable instanceof RetrofitError){
							if(((RetrofitError) throwable).getKind()== RetrofitError.Kind.NETWORK){
								dataStore.saveOrderField(attemptId, "Network unavailable");
							}
							else {
								dataStore.saveOrderField(attemptId, "Something went wrong. Please try again later");
							}
						}
					}
				});
	}

	/**
	 * The attemptId parameter shadows the field, so every read and save here uses the caller's id.
	 * The state is set to processing with the coupon code, and then verifyCoupon is sent with the
	 * attempt's invoice number, the code, customer id and payment type code. A non-null result is
	 * saved with the code. A null result saves nothing, so the state stays processing.
	 */
	@Override
	public void applyCoupon(final String attemptId, final String couponCode) {
		dataStore.watchPaymentAttempt(attemptId).subscribe(new rx.functions.Action1<PaymentAttempt>() {
			@Override
			public void call(PaymentAttempt paymentAttempt) {
				if (paymentAttempt != null) {
					dataStore.savePaymentAttemptDetailsWithNote(attemptId, PaymentAttempt.CouponState.processing, couponCode);
					final long currentTimeMillis = System.currentTimeMillis();
					apiService.verifyCoupon(paymentAttempt.getInvoiceNumber(), couponCode, paymentAttempt.getCustomerId(), paymentAttempt.getPaymentTypeCode()).subscribe(new rx.functions.Action1<CouponCodeResult>() {
						@Override
						public void call(CouponCodeResult couponCodeResult) {
							if (couponCodeResult != null) {
								// Only a non-null result reports success timing and saves the
								// outcome.
								view.onApiResult("couponCode", currentTimeMillis, true);
								dataStore.saveCouponResult(attemptId, couponCodeResult, couponCode);
							}
						}
					}, new rx.functions.Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							// This callback has no observeOn, so for a RetrofitError the state
							// goes back to none and the message is posted to the main looper.
							// Other errors only report the failed result.
							view.onApiResult("couponCode", currentTimeMillis, false);
							if(throwable != null && throwable instanceof RetrofitError){
								if(((RetrofitError) throwable).getKind()== RetrofitError.Kind.NETWORK){
									dataStore.savePaymentAttemptDetailsWithNote(attemptId, PaymentAttempt.CouponState.none, couponCode);
									showMessageOnMainThread("Unable to connect to network");
								}
								else {
									dataStore.savePaymentAttemptDetailsWithNote(attemptId, PaymentAttempt.CouponState.none, couponCode);
									showMessageOnMainThread("Unable to apply coupon");
								}
							}
						}
					});
				}
			}
		});
	}

	@Override
	public void removeCoupon(final String id, final String couponToRemove) {
		// The removing state is saved at once, before the attempt is read. Nothing is sent unless
		// the watched attempt has an invoice number.
		dataStore.savePaymentAttemptDetailsWithNote(id, PaymentAttempt.CouponState.removing, couponToRemove);
		// Attempt emissions are moved to Schedulers.io before the remove request is built.
		dataStore.watchPaymentAttempt(id).observeOn(Schedulers.io()).subscribe(new rx.functions.Action1<PaymentAttempt>() {
			@Override
			public void call(final PaymentAttempt attempt) {
				if (attempt != null && attempt.getInvoiceNumber() != null) {
					apiService.removeCoupon(attempt.getInvoiceNumber(), attempt.getCustomerId(), attempt.getPaymentTypeCode())
                            .doOnError(new rx.functions.Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // doOnError runs ahead of observeOn, off the main thread, so
                                    // the message is posted through the main looper. A failed
                                    // request triggers both this message and the reset to applied
                                    // in the subscriber's error callback.
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.showMessage("Unable to delete coupon");
                                        }
                                    });
                                }
                            })
                            .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<CouponCodeResult>() {
                        @Override
                        public void call(CouponCodeResult result) {
                            // On success the returned result is applied to the attempt. On a
                            // reported failure only a message is shown and no state is saved here.
                            if (result.isSuccess()) {
                                dataStore.applyCouponToAttempt(attempt, result);
                                view.showMessage("Removed code");
                            } else {
                                view.showMessage("Unable to remove code");
                            }
                        }
                    }, new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failed request sets the state back to applied for the same
                                // coupon.
                                dataStore.savePaymentAttemptDetailsWithNote(id, PaymentAttempt.CouponState.applied, couponToRemove);
                            }
                        }
                    );
                }
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Handles errors from watchPaymentAttempt. A RetrofitError sets the state to none
                // and posts a message chosen by kind, and other errors are ignored.
                if(throwable != null && throwable instanceof RetrofitError){
                    if(((RetrofitError) throwable).getKind()== RetrofitError.Kind.NETWORK){
						dataStore.savePaymentAttemptDetailsWithNote(id, PaymentAttempt.CouponState.none, couponToRemove);
                        showMessageOnMainThread("Unable to connect to network");
                    }
                    else {
                        dataStore.savePaymentAttemptDetailsWithNote(id, PaymentAttempt.CouponState.none, couponToRemove);
                        showMessageOnMainThread("Unable to delete coupon");
                    }
                }
            }
        });
	}

	@Override
	public void showError(String message) {
		// Passes the message straight to the view on the caller's thread.
		view.showMessage(message);
	}

	/**
	 * Lets callbacks that run off the main thread show a message; the post runs later on the main
	 * looper.
	 */
	private void showMessageOnMainThread(final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				view.showMessage(message);
			}
		});
	}

	/**
	 * Uses the bound attemptId. After the null check the fetch state becomes fetching, then
	 * fetched on any response or error on failure. Coupons are saved only when the list exists and
	 * has at least one entry; for example, an empty array sets fetched and makes no saveCoupons
	 * call.
	 */
	@Override
	public void fetchCoupons() {
		dataStore.watchPaymentAttempt(attemptId).subscribe(new rx.functions.Action1<PaymentAttempt>() {
			@Override
			public void call(final PaymentAttempt attempt) {
                if (attempt == null) {
                    return;
                }
                dataStore.savePaymentAttemptState(attemptId, PaymentAttempt.CouponsFetchState.fetching);
                apiService.getCoupons(attempt.getInvoiceNumber()).subscribe(new rx.functions.Action1<CouponListEntity>() {
					@Override
					public void call(CouponListEntity couponListEntity) {
                        dataStore.savePaymentAttemptState(attemptId, PaymentAttempt.CouponsFetchState.fetched);
                        if (couponListEntity != null) {
							CouponEntity[] coupons = couponListEntity.getCoupons();
							if (coupons != null && coupons.length > 0) {
								dataStore.saveCoupons(attemptId, coupons);
							}
						}
					}
				}, new rx.functions.Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
                        dataStore.savePaymentAttemptState(attemptId, PaymentAttempt.CouponsFetchState.error);
                    }
				});
			}
		});
	}

	/**
	 * The argument serves as the attempt id for the watch and for every save. The state becomes
	 * processing without a note. verifyLoyaltyPoints is then sent with the attempt's invoice
	 * number, business id, customer id and payment type code, and a non-null result is saved.
	 */
	@Override
	public void applyLoyaltyPoints(final String paymentId) {
		this.dataStore.watchPaymentAttempt(paymentId).subscribe(new rx.functions.Action1<PaymentAttempt>() {
			@Override
			public void call(PaymentAttempt paymentAttempt) {
				if (paymentAttempt != null) {
					dataStore.savePaymentAttemptDetails(paymentId, PaymentAttempt.CouponState.processing);
					final long currentTimeMillis = System.currentTimeMillis();
					apiService.verifyLoyaltyPoints(paymentAttempt.getInvoiceNumber(), paymentAttempt.getBusinessId(), paymentAttempt.getCustomerId(), paymentAttempt.getPaymentTypeCode()).subscribe(new rx.functions.Action1<LoyaltyPointsResult>() {
						@Override
						public void call(LoyaltyPointsResult result) {
							if (result != null) {
								view.onApiResult("loyaltyPoints", currentTimeMillis, true);
								dataStore.saveLoyaltyResult(paymentId, result);
							}
						}
					}, new rx.functions.Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {
							// Failure always reports a failed loyaltyPoints result. The state goes
							// back to none and a message is posted only for a RetrofitError.
							view.onApiResult("loyaltyPoints", currentTimeMillis, false);
							if(throwable != null && throwable instanceof RetrofitError){
								if(((RetrofitError) throwable).getKind()== RetrofitError.Kind.NETWORK){
									dataStore.savePaymentAttemptDetails(paymentId, PaymentAttempt.CouponState.none);
									showMessageOnMainThread("Unable to connect to network");
								}
								else {
									dataStore.savePaymentAttemptDetails(paymentId, PaymentAttempt.CouponState.none);
									showMessageOnMainThread("Unable to apply coupon");
								}
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Follows removeCoupon's flow: removing is saved first and the request needs an invoice
	 * number. A failed request both posts a message from doOnError and sets the state back to
	 * applied. On success the attempt amount is updated to the amount in the result rather than a
	 * whole result being applied.
	 */
	@Override
	public void removeLoyaltyPoints(final String paymentId) {
		dataStore.savePaymentAttemptDetails(paymentId, PaymentAttempt.CouponState.removing);
		this.dataStore.watchPaymentAttempt(paymentId).observeOn(Schedulers.io()).subscribe(new rx.functions.Action1<PaymentAttempt>() {
			@Override
			public void call(final PaymentAttempt attempt) {
                if (attempt != null && attempt.getInvoiceNumber() != null) {
                    apiService.removeLoyaltyPoints(attempt.getInvoiceNumber(), attempt.getBusinessId(), attempt.getCustomerId(), attempt.getPaymentTypeCode())
                            .doOnError(new rx.functions.Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.showMessage("Unable to remove points");
                                        }
                                    });
                                }
                            })
                            .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new rx.functions.Action1<DeleteCouponResult>() {
								@Override
								public void call(DeleteCouponResult result) {
									if (result.isSuccess()) {
										dataStore.updateAttemptAmount(attempt, result.getAmount());
										view.showMessage("Removed points");
									} else {
										view.showMessage("Unable to remove points");
									}
								}
							}, new rx.functions.Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    dataStore.savePaymentAttemptDetails(paymentId, PaymentAttempt.CouponState.applied);
                                }
                            }
                    );
                }
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
				// Errors from the attempt watch reset the state to none only when they are
				// RetrofitErrors.
				if(throwable != null && throwable instanceof RetrofitError){
					if(((RetrofitError) throwable).getKind()== RetrofitError.Kind.NETWORK){
						dataStore.savePaymentAttemptDetails(paymentId, PaymentAttempt.CouponState.none);
						showMessageOnMainThread("Unable to connect to network");
					}
					else {
						dataStore.savePaymentAttemptDetails(paymentId, PaymentAttempt.CouponState.none);
						showMessageOnMainThread("Unable to remove points");
					}
				}
            }
        });
	}

	@Override
	public void reportFailure(final PaymentAttempt attempt, PaymentAttempt.PaymentMode paymentType) {
		// Acts only when getGbWalletMerchantId is blank per StringUtils.isBlank, and attempt must
		// be non-null because it is read before any check. payClick gets the invoice number,
		// customer id, business id, the payment mode text or null when no mode is given, and the
		// order id. On success an SMS listener is registered with the attempt's amount and order
		// id. Errors are swallowed by the empty handler.
		if(StringUtils.isBlank(attempt.getGbWalletMerchantId())){
			apiService.payClick(attempt.getInvoiceNumber(), attempt.getCustomerId(), attempt.getBusinessId(), paymentType != null ? paymentType.toString() : null, attempt.getOrderId())
				.subscribe(new rx.functions.Action1<Void>() {
					@Override
					public void call(Void aVoid) {
						BaseApplication.getInstance().registerSmsListener(attempt.getAmount(), attempt.getOrderId());
					}
				}, new rx.functions.Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {

					}
				});
		}
	}
}
