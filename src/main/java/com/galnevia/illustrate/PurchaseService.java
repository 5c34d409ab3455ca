/*
 * Checks in-app billing purchases when the service receives an intent. It builds an IabHelper from
 * the public key string resource, starts its setup, and once setup succeeds queries the inventory
 * asynchronously. Each stage is logged through Utils.appendLog, including when no purchases are
 * owned. The helper lives only in onHandleIntent, and the nested callbacks reach it through the
 * final local.
 */
package com.galnevia.illustrate;

import android.app.IntentService;
import android.content.Intent;

import com.galnevia.illustrate.billing.IabHelper;
import com.galnevia.illustrate.billing.IabResult;
import com.galnevia.illustrate.billing.Inventory;
import com.galnevia.illustrate.billing.Purchase;
import com.galnevia.illustrate.common.Utils;

import java.util.List;

public class PurchaseService extends IntentService{

public PurchaseService() {
	super(null);
}

@Override
protected void onHandleIntent(Intent intent) { 
	String base64EncodedPublicKey =getResources().getString(R.string.publicKey);
	final IabHelper mHelper = new IabHelper(this, base64EncodedPublicKey);
	Utils.appendLog("Starting setup.");
	Utils.appendLog("mHelper declared");
	
	// Inventory is queried only from inside the setup callback and only after a successful result,
	// so the query starts after setup reports success.
	mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	    public void onIabSetupFinished(IabResult result) { 
	        Utils.appendLog("Setup finished.");

	        if (!result.isSuccess()) {
	            return;
	        }

	        if (mHelper == null) return;

	        // IAB is fully set up. Now, let's get an inventory of stuff we own.
	        mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
				@Override
				public void onQueryInventoryFinished(IabResult result,
						Inventory inv) {
					Utils.appendLog("Inventory finished.");
					List<Purchase> purchases = inv.getAllPurchases();
			        if(purchases.isEmpty())
			        	Utils.appendLog("inventory empty."); 
				}
	        });                
	    }
	});    
 }
}
