/*
 * An in-app purchase screen for a single content item that arrives in the launching intent. On
 * each resume the ticket decorator looks for a ticket; initAfterTicketView then runs AccountTask,
 * whose result chains into PaymentTask, and updateView shows only the payment buttons the server
 * allows. A button either opens the bank web screen or runs MakeFactorTask for the chosen payment
 * type, whose result dials a USSD code or asks for confirmation before a pay task completes the
 * purchase. All network work shares the one asyncTask field, and each starter cancels the previous
 * task before replacing it. Results from child screens come back through onActivityResult, which
 * either clears the account so it is reloaded or closes the screen.
 */
package net.melsafen.jhub.jstore.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import net.melsafen.jhub.IxlaviaSdkApp;
import net.melsafen.jhub.inappsdk.R;
import net.melsafen.jhub.json.SonContent;
import net.melsafen.jhub.json.SonFactor;
import net.melsafen.jhub.json.SonPaymentMethods;
import net.melsafen.jhub.json.SonSignUp;
import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.jhub.service.JHubService;
import net.melsafen.jhub.util.DialogPal;
import net.melsafen.jhub.util.GeneralUtil;
import net.melsafen.jhub.util.HubTask;
import net.melsafen.jhub.util.USSDUtil;
import net.melsafen.util.SystemUtils;

public class BuyContentActivityInApp extends Activity implements TicketAwareActivity, ThemableActivity, OnClickListener,
		WifiAwareActivity {
	/**
	 * Extras key for an optional payload string; when present it is forwarded to the bank screen
	 * and passed to makeFactor.
	 */
	public static final String PARAM_DEVELOPER_PAYLOAD = "developerPayload";
	/**
	 * Extras key for the serializable SonContent read in initView; it must be present, because its
	 * article id, title and cost are used later.
	 */
	public static final String PARAM_CONTENT = "PARAM_CONTENT";

	/**
	 * onActivityResult tells child results apart by these codes, so they must stay distinct from
	 * each other and from the SIGN_IN code that the same method checks.
	 */
	protected static final int REQUEST_BUY_BY_BANK = 21;
	protected static final int REQUEST_RECHARGE = 20;
	protected static final int REQUEST_VERIFY_MTN = 22;
	protected static final int REQUEST_CALL_USSD = 152;

	/**
	 * Sent with every factor and pay request and to the bank screen; it is protected and
	 * non-final, so a subclass can change it.
	 */
	protected String itemType = "CONTENT";

	protected SonContent content;
	/**
	 * Set only by MakeFactorTask from the server response and read by callUssd and the pay tasks,
	 * so those steps depend on a factor having been made first.
	 */
	protected Long factorId;

	protected View btnBuyByBank;
	protected View btnBuyByUssd;
	protected View btnBuyByMtn;

	/**
	 * Null means the account must be fetched again; onActivityResult clears it for that purpose,
	 * and initAfterTicketView only loads it while it is null.
	 */
	protected SonSignUp itemAccount;

	private TextView textUsername;
	private TextView textDisplayName;
	private View linUserDiaplyName;
	protected SonPaymentMethods paymentMethods;
	/**
	 * Written by sendGetFactorId and read by MakeFactorTask, both in the request and when choosing
	 * what to do with the result, and by the factor retry dialog.
	 */
	protected String currentPaymentType;
	/**
	 * The single running request; every method that starts a task cancels this one first, so at
	 * most one of these tasks runs at a time.
	 */
	private HubTask<Void, Void, ? extends SonSuccess> asyncTask;

	protected ThemableActivityDecorator themableActivityDecorator;
	protected TicketAwareActivityDecorator ticketAwareActivityDecorator;
	WifiAwareActivityDecorator wifiAwareActivityDecorator;
	protected String developerPayload;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The decorators are created before setTheme, which delegates to the theme decorator, and
		// the theme is set before super.onCreate so it is in place before any view is inflated.
		themableActivityDecorator = new ThemableActivityDecorator(this);
		ticketAwareActivityDecorator = new TicketAwareActivityDecorator(this);
		wifiAwareActivityDecorator = new WifiAwareActivityDecorator(this);

		setTheme();

		super.onCreate(savedInstanceState);

		if (getIntent().hasExtra(PARAM_DEVELOPER_PAYLOAD)) {
			this.developerPayload = getIntent().getExtras().getString(PARAM_DEVELOPER_PAYLOAD);
		}
		setContentView(getLayoutId());

		initView();
	}

	protected int getLayoutId() {
		return R.layout.buy_content_activity_inapp;
	}

	protected void initView() {

		TextView textTitle = (TextView) findViewById(R.id.textTitle);
		textTitle.setText(getString(R.string.buy));

		// The content is read here, before any task runs, because PaymentTask and MakeFactorTask
		// both use its article id.
		content = (SonContent) getIntent().getExtras().getSerializable(PARAM_CONTENT);

		initCommonBtns();

		textUsername = (TextView) findViewById(R.id.textUsername);
		textDisplayName = (TextView) findViewById(R.id.textDisplayName);
		linUserDiaplyName = findViewById(R.id.linUserDiaplyName);

		btnBuyByBank = findViewById(R.id.btnBuyByBank);
		btnBuyByUssd = findViewById(R.id.btnBuyByUssd);
		btnBuyByMtn = findViewById(R.id.btnBuyByMTN);

		btnBuyByBank.setOnClickListener(this);
		btnBuyByUssd.setOnClickListener(this);
		btnBuyByMtn.setOnClickListener(this);

		// The account area starts transparent; updateView and parshubVersionIsLatest switch it to
		// the section background once account data is shown.
		findViewById(R.id.linTitleAndAccountInfo).setBackgroundResource(R.drawable.transaparent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The Wi-Fi listener is only active between onResume and onPause; when it reports a
		// connection, onWifiConnected looks for a ticket again.
		wifiAwareActivityDecorator.register(this);
		// The ticket lookup runs on every resume, so after a child screen clears itemAccount,
		// initAfterTicketView fetches the account again.
		findTicket();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wifiAwareActivityDecorator.unregister(this);
	}

	@Override
	public void onBackPressed() {
		// Cancels the pending request before leaving; the task callbacks also check isFinishing
		// before they touch the views.
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
		super.onBackPressed();
	}

	public void setTheme() {
		themableActivityDecorator.setTheme();
	}

	public void initCommonBtns() {
		themableActivityDecorator.initCommonBtns();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnBuyByBank)) {
			gotoBuyByBankCredit();
		} else if (v.equals(btnBuyByUssd)) {
			sendGetFactorId("USSD");
		} else if (v.equals(btnBuyByMtn)) {
			// getMtnVerify returns a Boolean, so it is checked for null before unboxing. The MTN
			// purchase only starts when the flag is true and a number is stored; otherwise the
			// verification screen opens, and its result clears the account so the verified state
			// is reloaded.
			if (itemAccount.getMtnVerify() != null && itemAccount.getMtnVerify() && itemAccount.getMtnNum() != null) {
				sendGetFactorId("MTN");
			} else {
				gotoVerifyMtn();
			}
		}
	}

	protected void gotoVerifyMtn() {
		Intent intent = new Intent(this, VerifyMtnActivity.class);
		intent.putExtra("accountInfo", itemAccount);
		startActivityForResult(intent, REQUEST_VERIFY_MTN);
	}

	protected void sendGetFactorId(String paymentType) {
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}

		// The type must be stored before the task starts, because MakeFactorTask reads it in the
		// background and again in onResult.
		currentPaymentType = paymentType;
		asyncTask = new MakeFactorTask();
		asyncTask.execute();
	}

	/**
	 * The three final senders use the factorId saved by an earlier MakeFactorTask; a retry dialog
	 * calls them again with the same factor.
	 */
	protected void sendBuyByCreditFinal() {
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}

		asyncTask = new PayByCreditTask();
		asyncTask.execute();
	}

	protected void sendBuyByMTNFinal() {
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}

		asyncTask = new PayByMtnTask();
		asyncTask.execute();
	}

	protected void sendBuyByDaricFinal() {
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}

		asyncTask = new PayByDaricTask();
		asyncTask.execute();
	}

	protected void gotoBuyByBankCredit() {
		Intent in = new Intent(this, BuyBankWebActivity.class);
		// The bank path skips the factor step and hands the item id and type to the web screen;
		// whatever it returns closes this screen in onActivityResult.
		in.putExtra("PARAM_ITEM_ID", content.getArticleId());
		in.putExtra("PARAM_TYPE", itemType);
		if (developerPayload != null) {
			in.putExtra(PARAM_DEVELOPER_PAYLOAD, developerPayload);
		}

		startActivityForResult(in, REQUEST_BUY_BY_BANK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches the ticket decorator before the branches below are checked.
		ticketAwareActivityDecorator.onResoult(requestCode, resultCode);
		// Clearing the account makes initAfterTicketView() fetch it again, so changes made in the
		// recharge or verify screen show up. A sign-in that succeeded goes on to the purchase; any
		// other request code, including bank purchase and USSD call, closes this screen.
		if (requestCode == REQUEST_RECHARGE) {
			itemAccount = null;
		} else if (requestCode == REQUEST_VERIFY_MTN) {
			itemAccount = null;
		} else if (requestCode != SIGN_IN || resultCode != RESULT_OK) {
			finish();
		}
	}

	/**
	 * Both values loaded: this only redraws. Otherwise it starts AccountTask even when only the
	 * payment methods are missing, and that task then calls getPaymentMethods.
	 */
	protected void getAccount() {
		toggleRetryStripView(false, null);
		if (itemAccount != null && paymentMethods != null) {
			updateView();
		} else {
			if (asyncTask != null) {
				asyncTask.cancel(true);
			}
			asyncTask = new AccountTask();
			asyncTask.execute();
		}
	}

	/**
	 * Starts PaymentTask whenever either value is missing; its result calls updateView, which
	 * hides the content area while the account is still null.
	 */
	protected void getPaymentMethods() {
		toggleRetryStripView(false, null);
		if (itemAccount != null && paymentMethods != null) {
			updateView();
		} else {
			if (asyncTask != null) {
				asyncTask.cancel(true);
			}
			asyncTask = new PaymentTask();
			asyncTask.execute();
		}
	}

	protected void callUssd(Long factorId) {
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		// USSDUtil builds the dialled string from the factor id. ACTION_CALL dials directly and
		// needs the call-phone permission, and the call's result closes this screen.
		callIntent.setData(Uri.parse("tel:" + USSDUtil.generateUSSD(factorId)));
		startActivityForResult(callIntent, REQUEST_CALL_USSD);
	}

	protected void updateView() {
		// Both the account and the method list are needed. A failed version check returns early,
		// which leaves the upgrade alert shown and the content area hidden.
		if (itemAccount != null && paymentMethods != null) {
			if (!parshubVersionIsLatest()) {
				return;
			}
			findViewById(R.id.linTitleAndAccountInfo).setBackgroundResource(R.drawable.bg_product_detail_sections);
			textUsername.setText(itemAccount.getUserCode());
			// Missing names become empty strings so the length test and the join never meet null;
			// for example a first name "A" with a null last name gives a length sum of 1 and shows
			// "A ".
			if (itemAccount.getFirstName() == null)
				itemAccount.setFirstName("");
			if (itemAccount.getLastName() == null)
				itemAccount.setLastName("");

			if (itemAccount.getFirstName().length() + itemAccount.getLastName().length() > 0) {
				linUserDiaplyName.setVisibility(View.VISIBLE);
				textDisplayName.setText(itemAccount.getFirstName() + " " + itemAccount.getLastName());
			} else {
				linUserDiaplyName.setVisibility(View.GONE);
			}

			refreshThumb();

			// Example: methods containing "USSD" and "IPG" on a device that can dial show the USSD
			// and bank buttons and hide MTN; on a device that cannot dial, only the bank button is
			// shown.
			if (paymentMethods.getMethods().contains("USSD")) {
				if (USSDUtil.canDial(this)) {
					btnBuyByUssd.setVisibility(View.VISIBLE);
				} else {
					btnBuyByUssd.setVisibility(View.GONE);
				}
			} else {
				btnBuyByUssd.setVisibility(View.GONE);
			}

			btnBuyByMtn.setVisibility(paymentMethods.getMethods().contains("MTN") ? View.VISIBLE : View.GONE);
			btnBuyByBank.setVisibility(paymentMethods.getMethods().contains("IPG") ? View.VISIBLE : View.GONE);
			findViewById(R.id.linContent).setVisibility(View.VISIBLE);
			findViewById(R.id.linContentTitle).setVisibility(View.VISIBLE);
			TextView textContentTitle = (TextView) findViewById(R.id.contentTitle);
			textContentTitle.setText(content.getTitle());

			TextView textAmount = (TextView) findViewById(R.id.textAmount);
			// The cost is formatted with SystemUtils.formatAmount and then passed through
			// getPersianText.
			textAmount.setText(SystemUtils.getPersianText(SystemUtils.formatAmount(String.valueOf(content.getCost()))));

			TextView textDescription = (TextView) findViewById(R.id.textDescription);
			textDescription.setText(SystemUtils.getPersianText(getString(R.string.info_buy_credit_1)) + "\r\n"
					+ SystemUtils.getPersianText(getString(R.string.info_buy_credit_2)) + "\r\n"
					+ SystemUtils.getPersianText(getString(R.string.info_buy_credit_3)));

		} else {
			findViewById(R.id.linContent).setVisibility(View.GONE);
			findViewById(R.id.linContentTitle).setVisibility(View.GONE);
		}
	}

	protected void refreshThumb() {
		ImageView imgThumbNormal = (ImageView) findViewById(R.id.imgThumbNormal);
		imgThumbNormal.setVisibility(View.VISIBLE);
		imgThumbNormal.setImageResource(R.drawable.ic_inapp_buy);
	}

	/**
	 * The retry strip shows the error code, and its click listener is replaced on each call, so a
	 * tap hides the strip and reruns only the step that failed most recently.
	 */
	public void toggleRetryGetAccountInfo(Integer errorCode) {
		toggleRetryStripView(true, errorCode);
		findViewById(R.id.linRetryStrip).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.linRetryStrip).setVisibility(View.GONE);
				getAccount();
			}
		});

	}

	public void toggleRetryGetPaymentMethods(Integer errorCode) {
		toggleRetryStripView(true, errorCode);
		findViewById(R.id.linRetryStrip).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.linRetryStrip).setVisibility(View.GONE);
				getPaymentMethods();
			}
		});
	}

	/**
	 * The retry action is given to DialogPal.ask as its dismiss listener, with a null cancel
	 * listener; this factor retry reuses the payment type stored in currentPaymentType.
	 */
	public void toggleRetryGetFactor(final SonSuccess sonSuccess) {
		DialogPal.ask(this, getString(R.string.error), GeneralUtil.getErrorDetailStr(this, sonSuccess), getString(R.string.retry),
				getString(R.string.cancel), new OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						sendGetFactorId(currentPaymentType);
					}
				}, null);
	}

	public void toggleRetryBuyByCredit(final SonSuccess sonSuccess) {
		DialogPal.ask(this, getString(R.string.error), GeneralUtil.getErrorDetailStr(this, sonSuccess), getString(R.string.retry),
				getString(R.string.cancel), new OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						sendBuyByCreditFinal();
					}
				}, null);
	}

	public void toggleRetryBuyByDaric(final SonSuccess sonSuccess) {
		DialogPal.ask(this, getString(R.string.error), GeneralUtil.getErrorDetailStr(this, sonSuccess), getString(R.string.retry),
				getString(R.string.cancel), new OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						sendBuyByDaricFinal();
					}
				}, null);
	}

	public void toggleRetryBuyByMTN(final SonSuccess sonSuccess) {
		DialogPal.ask(this, getString(R.string.error), GeneralUtil.getErrorDetailStr(this, sonSuccess), getString(R.string.retry),
				getString(R.string.cancel), new OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						sendBuyByMTNFinal();
					};
				}, null);
	}

	/**
	 * The on-screen spinner is only used for the account and payment-method loads; the factor and
	 * pay tasks use the DialogPal progress dialog.
	 */
	public void toggleProgress(boolean visibility) {
		findViewById(R.id.progressOnscreen).setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	/**
	 * The ticket argument is not used here; every task reads the ticket from the decorator when it
	 * runs.
	 */
	public void initAfterTicketView(String ticket) {
		if (itemAccount == null) {
			getAccount();
		}
	}

	@Override
	public void findTicket() {
		ticketAwareActivityDecorator.findTicket();
	}

	/**
	 * Loads the signed-in account. An error carrying a detail message shows an alert; without one,
	 * the retry strip is shown with the error code.
	 */
	private class AccountTask extends HubTask<Void, Void, SonSignUp> {

		@Override
		protected SonSignUp doInBackground(Void... arg0) {
			return JHubService.getInstance().getAccount(ticketAwareActivityDecorator.getTicket());
		}

		@Override
		protected void onError(SonSignUp item) {
			// Skips the UI work when the response arrives after the screen has begun finishing.
			if (isFinishing())
				return;
			toggleProgress(false);
			if (item.getErrorDetail() != null) {
				DialogPal.multiLineAlert(BuyContentActivityInApp.this, getString(R.string.error), new String[] { item.getErrorDetail() });
			} else {
				toggleRetryGetAccountInfo(item.getErrorCode());
			}
		}

		@Override
		protected void onPreExecute() {
			toggleProgress(true);
		}

		protected void onResult(SonSignUp account) {
			if (isFinishing())
				return;
			toggleProgress(false);
			itemAccount = account;
			// A loaded account always leads straight on to loading the payment methods.
			getPaymentMethods();
		}
	}

	private class PaymentTask extends HubTask<Void, Void, SonPaymentMethods> {

		@Override
		protected SonPaymentMethods doInBackground(Void... arg0) {
			// The payment methods are requested by article id only, without the ticket.
			return JHubService.getInstance().getPaymentMethods(content.getArticleId());
		}

		@Override
		protected void onError(SonPaymentMethods arg0) {
			if (isFinishing())
				return;
			toggleProgress(false);
			if (arg0.getErrorDetail() != null) {
				DialogPal.multiLineAlert(BuyContentActivityInApp.this, getString(R.string.error), new String[] { arg0.getErrorDetail() });
			} else {
				toggleRetryGetPaymentMethods(arg0.getErrorCode());
			}
		}

		@Override
		protected void onPreExecute() {
			toggleProgress(true);
		}

		@Override
		protected void onResult(SonPaymentMethods result) {
			if (isFinishing())
				return;
			toggleProgress(false);
			paymentMethods = result;
			updateView();
		}
	}

	private class MakeFactorTask extends HubTask<Void, Void, SonFactor> {

		@Override
		protected SonFactor doInBackground(Void... arg0) {
			// The payload may be null when the launching intent carried none.
			return JHubService.getInstance().makeFactor(ticketAwareActivityDecorator.getTicket(), content.getArticleId(), itemType,
					currentPaymentType, developerPayload);
		}

		@Override
		protected void onError(SonFactor arg0) {

			if (isFinishing())
				return;
			DialogPal.dismissProgress();
			// A server detail message ends the screen once its dialog is dismissed; an error
			// without a detail message offers a retry of the same payment type instead.
			if (arg0.getErrorDetail() != null) {
				DialogPal.multiLineAlert(BuyContentActivityInApp.this, getString(R.string.error), arg0.getErrorDetail(),
						new OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								finish();
							};
						});
			} else {
				toggleRetryGetFactor(arg0);
			}

		}

		@Override
		protected void onPreExecute() {
			// The progress dialog can be cancelled, and doing so cancels whatever task asyncTask
			// currently holds.
			DialogPal.startProgress(BuyContentActivityInApp.this, getString(R.string.get_factor),
					getString(R.string.getting_factor), false, true, new OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							asyncTask.cancel(true);
						};
					});
		}

		@Override
		protected void onResult(SonFactor arg0) {
			if (isFinishing())
				return;
			DialogPal.dismissProgress();
			factorId = arg0.getFactorId();

			// MTN and CREDIT ask for confirmation first, and the pay task starts from the dismiss
			// listener; USSD dials at once. Any other type gets no further action after the
			// progress dialog closes.
			if (currentPaymentType.equals("MTN")) {
				DialogPal.ask(BuyContentActivityInApp.this, getString(R.string.buy), getString(R.string.ask_sure_to_buy_by_parshub_credit)
						+ "\n" + getString(R.string.pay_by_mtn) + " " + SystemUtils.getPersianText(itemAccount.getMtnNum())
						+ " " + getString(R.string.do_pay), getString(R.string.ok), getString(R.string.cancel), new OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						sendBuyByMTNFinal();
					};
				}, new OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						// do nothing
					};
				});

			} else if (currentPaymentType.equals("CREDIT")) {
				DialogPal.ask(BuyContentActivityInApp.this, getString(R.string.buy),
						getString(R.string.ask_sure_to_buy_by_parshub_credit), getString(R.string.ok), getString(R.string.cancel),
						new OnDismissListener() {
							public void onDismiss(DialogInterface dialog) {
								sendBuyByCreditFinal();
							};
						}, new OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								// do nothing
							};
						});
			} else if (currentPaymentType.equals("USSD")) {
				callUssd(factorId);
				DialogPal.dismissProgress();
			}
		}
	}

	/**
	 * The base for the MTN and Daric tasks. They override only the request and the error handling,
	 * so they reuse its progress dialog and its success alert, which closes the screen.
	 */
	private class PayByCreditTask extends HubTask<Void, Void, SonSuccess> {

		@Override
		protected SonSuccess doInBackground(Void... paramArrayOfParams) {
			return JHubService.getInstance().payByCredit(ticketAwareActivityDecorator.getTicket(), factorId, itemType);
		}

		@Override
		protected void onError(SonSuccess result) {
			if (isFinishing())
				return;
			DialogPal.dismissProgress();
			if (result.getErrorDetail() != null) {
				DialogPal.multiLineAlert(BuyContentActivityInApp.this, getString(R.string.fail), result.getErrorDetail());
			} else {
				toggleRetryBuyByCredit(result);
			}
		}

		@Override
		protected void onPreExecute() {
			// Passes no cancel listener to startProgress, so the user cannot back out while the
			// purchase is being completed.
			DialogPal.startProgress(BuyContentActivityInApp.this, getString(R.string.buy), getString(R.string.finishing_buying), false,
					false, null);
		}

		@Override
		protected void onResult(SonSuccess result) {
			if (isFinishing())
				return;
			DialogPal.dismissProgress();
			// Success always ends this screen, once the alert is dismissed.
			DialogPal.alert(BuyContentActivityInApp.this, getString(R.string.success), getString(R.string.buy_done), new OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					finish();
				};
			});
		}
	}

	/**
	 * Same flow as the credit purchase, but it pays with the MTN method for the current factor,
	 * and its retry calls sendBuyByMTNFinal.
	 */
	private class PayByMtnTask extends PayByCreditTask {

		@Override
		protected SonSuccess doInBackground(Void... paramArrayOfParams) {
			return JHubService.getInstance().payByMtn(ticketAwareActivityDecorator.getTicket(), factorId, itemType);
		}

		@Override
		protected void onError(SonSuccess result) {
			DialogPal.dismissProgress();
			if (result.getErrorDetail() != null) {
				DialogPal.multiLineAlert(BuyContentActivityInApp.this, getString(R.string.fail), result.getErrorDetail());
			} else {
				toggleRetryBuyByMTN(result);
			}
		}
	}

	/**
	 * Same flow as the credit purchase, but it pays with the Daric method, and its retry calls
	 * sendBuyByDaricFinal.
	 */
	private class PayByDaricTask extends PayByCreditTask {

		@Override
		protected SonSuccess doInBackground(Void... paramArrayOfParams) {
			return JHubService.getInstance().payByDaric(ticketAwareActivityDecorator.getTicket(), factorId, itemType);
		}

		@Override
		protected void onError(SonSuccess result) {
			DialogPal.dismissProgress();
			if (result.getErrorDetail() != null) {
				DialogPal.multiLineAlert(BuyContentActivityInApp.this, getString(R.string.fail), result.getErrorDetail());
			} else {
				toggleRetryBuyByDaric(result);
			}
		}
	}

	/**
	 * Returns true when the SDK version is at least the version the account requires. For example,
	 * SDK 5 against a required version of 6 gives false, which shows the upgrade alert and hides
	 * the content. With a null account it returns true without touching any view.
	 */
	public boolean parshubVersionIsLatest() {
		boolean result = true;
		if (itemAccount != null) {
			if(IxlaviaSdkApp.getSdkVersion()>= itemAccount.getParsHubVersion()) {
				result = true;
			}
			else {
				result = false;
			}
			// The button to open the store is wired on every check, whatever the outcome.
			findViewById(R.id.btnGotoParshubContent).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GeneralUtil.gotoIxlavia(BuyContentActivityInApp.this);
				}
			});
			TextView textAlertVersionUpgrade = (TextView) findViewById(R.id.textAlertVersionUpgrade);
	
			if (result == false) {
				findViewById(R.id.linAlertVersionUpgrade).setVisibility(View.VISIBLE);
	
				findViewById(R.id.linContentTitle).setVisibility(View.GONE);
				findViewById(R.id.linContent).setVisibility(View.GONE);
	
				textAlertVersionUpgrade.setText(getString(R.string.alert_upgrade_before_buy2));
	
				findViewById(R.id.linTitleAndAccountInfo).setBackgroundResource(R.drawable.transaparent);
			} else {
				findViewById(R.id.linAlertVersionUpgrade).setVisibility(View.GONE);
				findViewById(R.id.linTitleAndAccountInfo).setBackgroundResource(R.drawable.bg_product_detail_sections);
			}
		}

		return result;
	}

	private void toggleRetryStripView(boolean visibility, Integer errorCode) {
		// The strip's visibility and error code are handled by GeneralUtil; this only supplies the
		// strip view.
		GeneralUtil.toggleRetryStripView(this, findViewById(R.id.linRetryStrip), visibility, errorCode);
	}

	@Override
	public void onWifiConnected() {
		// A restored Wi-Fi connection retries the ticket lookup, which in turn lets the account
		// load continue.
		findTicket();
	}
}
