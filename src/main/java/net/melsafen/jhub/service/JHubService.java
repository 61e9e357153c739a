/*
 * Wraps the store's JSON web-service endpoints as typed, blocking calls. Each public method fills
 * a request object, then hands the base URL, endpoint path, request, response class and ticket to
 * the inherited callJSonSyncService, and casts the result to the matching response type. Methods
 * that pass null as the ticket (payment methods, SKU details, regsign and verifysign) run without
 * a session, while the rest forward the caller's ticket. One lazily created instance is shared by
 * all callers through getInstance.
 */
package net.melsafen.jhub.service;

import net.melsafen.jhub.DeviceInfo;
import net.melsafen.jhub.json.ReqConsumePurchase;
import net.melsafen.jhub.json.ReqFactor;
import net.melsafen.jhub.json.ReqGeneric;
import net.melsafen.jhub.json.ReqInApp;
import net.melsafen.jhub.json.ReqMtn;
import net.melsafen.jhub.json.ReqPurchases;
import net.melsafen.jhub.json.ReqSkuListDetail;
import net.melsafen.jhub.json.SonAccount;
import net.melsafen.jhub.json.SonContent;
import net.melsafen.jhub.json.SonFactor;
import net.melsafen.jhub.json.SonList;
import net.melsafen.jhub.json.SonPaymentMethods;
import net.melsafen.jhub.json.SonPurchaseList;
import net.melsafen.jhub.json.SonRedeemList;
import net.melsafen.jhub.json.SonSignIn;
import net.melsafen.jhub.json.SonSignUp;
import net.melsafen.jhub.json.SonSkuDetails;
import net.melsafen.jhub.json.SonSuccess;
import net.melsafen.jhub.jstore.service.URLFactory;

/**
 * JHub service API call. 1. make JSon request. 2. call service. 3. parse JSon
 * response.
 */
public class JHubService extends JSonService {
	/**
	 * Holds the shared instance, created on the first getInstance call; the private constructor
	 * leaves getInstance as the only way to obtain one.
	 */
	private static JHubService instance = null;

	private JHubService() {
	}

	public static JHubService getInstance() {
		if (instance == null) {
			instance = new JHubService();
		}
		return instance;
	}

	public SonSignUp getAccount(String ticket) {
		ReqGeneric reqGeneric = new ReqGeneric();
		return (SonSignUp) callJSonSyncService(URLFactory.URL_BASE,
				"ws/account/query", reqGeneric, SonSignUp.class, ticket);
	}

	/**
	 * Sends the article id, item type, payment type and developer payload; the payBy methods below
	 * identify a purchase only by factor id and item type.
	 */
	public SonFactor makeFactor(String ticket, Long articleId,
			String itemType, String paymentType, String developerPayload) {
		ReqFactor reqFactor = new ReqFactor();
		reqFactor.setArticleId(articleId);
		reqFactor.setType(itemType);
		reqFactor.setPayment(paymentType);
		reqFactor.setDeveloperPayload(developerPayload);

		return (SonFactor) callJSonSyncService(URLFactory.URL_BASE,
				"ws/factor/make", reqFactor, SonFactor.class, ticket);
	}

	/**
	 * payByCredit, payByDaric and payByMtn send identical ReqFactor contents and differ only in
	 * their endpoint path.
	 */
	public SonSuccess payByCredit(String ticket, Long factorId,
			String itemType) {
		ReqFactor reqFactor = new ReqFactor();
		reqFactor.setType(itemType);
		reqFactor.setFactorId(factorId);

		return (SonSuccess) callJSonSyncService(URLFactory.URL_BASE,
				"ws/factor/payByCredit", reqFactor, SonSuccess.class, ticket);
	}

	public SonSuccess payByDaric(String ticket, Long factorId, String itemType) {
		ReqFactor reqFactor = new ReqFactor();
		reqFactor.setType(itemType);
		reqFactor.setFactorId(factorId);

		return (SonSuccess) callJSonSyncService(URLFactory.URL_BASE,
				"ws/factor/payByDaric", reqFactor, SonSuccess.class, ticket);
	}

	public SonSuccess payByMtn(String ticket, Long factorId, String itemType) {
		ReqFactor reqFactor = new ReqFactor();
		reqFactor.setType(itemType);
		reqFactor.setFactorId(factorId);

		return (SonSuccess) callJSonSyncService(URLFactory.URL_BASE,
				"ws/factor/payByMtn", reqFactor, SonSuccess.class, ticket);
	}

	/**
	 * Sends only the article id and no ticket, so it can be called before sign-in.
	 */
	public SonPaymentMethods getPaymentMethods(Long articleId) {
		ReqFactor reqFactor = new ReqFactor();
		reqFactor.setArticleId(articleId);
		return (SonPaymentMethods) callJSonSyncService(URLFactory.URL_BASE,
				"ws/factor/paymentMethods", reqFactor, SonPaymentMethods.class, null);
	}

	public SonRedeemList getRedeemList(String ticket) {
		ReqGeneric reqGeneric = new ReqGeneric();
		return (SonRedeemList) callJSonSyncService(URLFactory.URL_BASE,
				"ws/redeem/list", reqGeneric, SonRedeemList.class, ticket);
	}

	/**
	 * Only the mobile number is set here; the code that confirms it goes through verifyMtn under a
	 * ticket.
	 */
	public SonSuccess registerMtn(String ticket, String mobileNo) {
		ReqMtn reqMtn = new ReqMtn();
		reqMtn.setMtnNum(mobileNo);
		return (SonList) callJSonSyncService(URLFactory.URL_BASE,
				"ws/mtn/register", reqMtn, SonList.class, ticket);
	}

	/**
	 * Sends only the verification code, with no mobile number attached.
	 */
	public SonSuccess verifyMtn(String ticket, String verifyCode) {
		ReqMtn reqMtn = new ReqMtn();
		reqMtn.setMtnCode(verifyCode);
		return (SonList) callJSonSyncService(URLFactory.URL_BASE,
				"ws/mtn/verify", reqMtn, SonList.class, ticket);
	}

	public SonContent getInAppContent(String ticket, String sku, String type,
			String packageName) {
		ReqInApp reqInApp = new ReqInApp();
		reqInApp.setSku(sku);
		reqInApp.setType(type);
		reqInApp.setPackageName(packageName);
		return (SonContent) callJSonSyncService(URLFactory.URL_BASE,
				"ws/inApp2/query", reqInApp, SonContent.class, ticket);
	}

	/**
	 * The SKUs travel as one string, passed through unchanged, so their formatting is up to the
	 * caller; no ticket is sent.
	 */
	public SonSkuDetails getSkuListDetails(String skuList, String type,
			String packageName) {
		ReqSkuListDetail reqSkuListDetail = new ReqSkuListDetail();
		reqSkuListDetail.setSkuList(skuList);
		reqSkuListDetail.setType(type);
		reqSkuListDetail.setPackageName(packageName);
		return (SonSkuDetails) callJSonSyncService(URLFactory.URL_BASE,
				"ws/inApp2/skuDetails", reqSkuListDetail, SonSkuDetails.class, null);
	}

	/**
	 * continuationToken is forwarded as given, letting a caller ask for a follow-on page of the
	 * purchase list.
	 */
	public SonPurchaseList getPurchases(String ticket, String type,
			String packageName, String continuationToken) {
		ReqPurchases reqInSkuListDetail = new ReqPurchases();
		reqInSkuListDetail.setType(type);
		reqInSkuListDetail.setPackageName(packageName);
		reqInSkuListDetail.setContinuationToken(continuationToken);
		return (SonPurchaseList) callJSonSyncService(URLFactory.URL_BASE,
				"ws/inApp2/purchases", reqInSkuListDetail,
				SonPurchaseList.class, ticket);
	}

	/**
	 * The purchase to consume is identified by purchaseToken together with the package name.
	 */
	public SonSuccess consumePurchase(String ticket, String purchaseToken,
			String packageName) {
		ReqConsumePurchase reqConsumePurchase = new ReqConsumePurchase();
		reqConsumePurchase.setPurchaseToken(purchaseToken);
		reqConsumePurchase.setPackageName(packageName);
		return (SonSuccess) callJSonSyncService(URLFactory.URL_BASE,
				"ws/inApp2/consumePurchase", reqConsumePurchase,
				SonSuccess.class, ticket);
	}

	/**
	 * DeviceInfo.setDeviceInfo adds device fields to the request before it is sent. This call runs
	 * without a ticket and returns a SonAccount.
	 */
	public SonAccount regsign(String mobileNumber) {
		ReqMtn reqMtn = new ReqMtn();
		reqMtn.setMtnNum(mobileNumber);
		DeviceInfo.setDeviceInfo(reqMtn);

		return (SonAccount) callJSonSyncService(URLFactory.URL_BASE,
				"ws/mtn/regsign", reqMtn, SonAccount.class, null);
	}

	/**
	 * Combines number, username, email and the SMS code with device info. No ticket is passed,
	 * since this step precedes any session.
	 */
	public SonSignIn verifySignInOrSignup(String mobileNumber, String userName,
			String verifyCode, String email) {
		ReqMtn reqMtn = new ReqMtn();
		reqMtn.setMtnNum(mobileNumber);
		reqMtn.setEmail(email);
		reqMtn.setUsername(userName);
		reqMtn.setMtnCode(verifyCode);
		DeviceInfo.setDeviceInfo(reqMtn);

		return (SonSignIn) callJSonSyncService(URLFactory.URL_BASE,
				"ws/mtn/verifysign", reqMtn, SonSignIn.class, null);
	}
}
