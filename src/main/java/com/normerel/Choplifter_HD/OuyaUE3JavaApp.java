/*
 * Extends the game's activity with OUYA store support: it owns an OuyaStore, forwards lifecycle
 * calls to it, and receives its results. Receipt results become a FULLGAME flag of "1" or "0" kept
 * in the facade's game data, which JavaCallback_ownsFullGame reads back, so ownership survives
 * when receipts cannot be fetched. Purchase results are stored as an index that
 * JavaCallback_getPurchaseStatus returns for polling.
 */
package com.normerel.Choplifter_HD;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import tv.ouya.console.api.OuyaController;
import tv.ouya.console.api.OuyaFacade;

public class OuyaUE3JavaApp extends UE3JavaApp implements OuyaStoreResultListener {

	/**
	 * Position of the last purchase result in Consts.ResponseCode.values(); it starts at 0 and is
	 * -1 while a purchase is pending.
	 */
	protected int mPurchaseStatus;
	OuyaStore store;
	
	public OuyaUE3JavaApp()
	{	
		Logger.LogOut("INFO: OuyaUE3JavaApp Constructor");
		store = new OuyaStore();
	}

	@Override
	public void setGamerUUIDResponse(Consts.ResponseCode resp) {
		
		
	}

	@Override
	public void setPurchaseResponse(Consts.ResponseCode resp) {
		
		// The loop finds the position of resp in values(); the first constant gives 0.
		Consts.ResponseCode[] code = Consts.ResponseCode.values();
		
		for(int i=0; i < code.length; i++)
		{
			if(code[i].equals(resp)) 
			{
				Logger.LogOut("INFO: setPurchaseResponse " + i);
				mPurchaseStatus = i;
				break;
			}
		}
		
	
	}

	@Override
	public void setReceiptResponse(Consts.ResponseCode resp) {

		OuyaFacade of = OuyaFacade.getInstance();

		// Only a successful fetch may set the flag from the receipts; otherwise a cached "1" is
		// kept and anything else becomes "0".
		if( resp.equals(Consts.ResponseCode.RESULT_OK))
		{
			if( store.userOwnsProduct("com_normerel_ChoplifterHD_FULLGAME"))
			{
				Logger.LogOut("INFO: setReceiptResponse putGameData 1");
				of.putGameData("FULLGAME", "1");
			}
			else
			{
				Logger.LogOut("INFO: setReceiptResponse putGameData 0");
				of.putGameData("FULLGAME", "0");
			}
		}
		else
		{	
			if( (of.getGameData("FULLGAME") != null) && of.getGameData("FULLGAME").equals("1"))
			{
				Logger.LogOut("INFO: setReceiptResponse getGameData 1");
			}
			else
			{
				Logger.LogOut("INFO: setReceiptResponse putGameData 0"); 
				of.putGameData("FULLGAME", "0");
			}
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		Logger.LogOut("INFO: OuyaUE3JavaApp onCreate");
		
		OuyaController.init(this);
		
		super.onCreate(savedInstanceState);
		boolean success = store.onCreate(this, this);
		
		Logger.LogOut("INFO: OuyaUE3JavaApp onCreate" + success);
		
     }

	@Override
	protected void onStart() {
		super.onStart();
		
		store.onStart();
	}

	@Override
	protected void onStop() {
	
		// The store unregisters before the superclass stops, the mirror of onStart, where it
		// registers after super.onStart.
		store.onStop();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		
		store.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean JavaCallback_ownsFullGame()
	{
		OuyaFacade of = OuyaFacade.getInstance();
		
		return ( (of.getGameData("FULLGAME") != null) && of.getGameData("FULLGAME").equals("1"));
	}

	@Override
	public int JavaCallback_getPurchaseStatus()
	{
		
		return mPurchaseStatus;
	}

	@Override
	public void JavaCallback_purchasePrompt() {
		
		Logger.LogOut("INFO: JavaCallback_purchasePrompt ");
        
        // The dialog is built in a Runnable posted to the inherited handler; Yes starts the
        // full-game purchase, and No only closes the dialog.
        handler.post(
                new Runnable() {
                @Override
                public void run() 
                {
                    new AlertDialog.Builder(OuyaUE3JavaApp.this)
                    .setMessage(OuyaUE3JavaApp.this.getString(com.normerel.Choplifter_HD.R.string.End_Of_Demo))
                    .setPositiveButton(com.normerel.Choplifter_HD.R.string.Yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            JavaCallback_purchase("com_normerel_ChoplifterHD_FULLGAME");

                          }})
                    .setNegativeButton(com.normerel.Choplifter_HD.R.string.No, null)
                    .show();
                }
            }
        );	
		
	}

	@Override
	public void JavaCallback_purchase(String productID) {
		
		Logger.LogOut("INFO: JavaCallback_purchase " + productID);
		
		// Reset before the request, so a poll cannot see the previous result; an owned product, an
		// offline device or an exception sets it again before this method returns.
		mPurchaseStatus = -1;
		
		//
		//	Purchase, result through setPurchaseResponse
		//
		try
		{
			store.requestPurchase(productID);
				
		} catch (Exception e)
		{
			Logger.LogOut("PURCHASE ERROR: store.requestPurchase exception");
			Logger.LogOut("PURCHASE ERROR: " + e);
			this.setPurchaseResponse(Consts.ResponseCode.RESULT_ERROR);
		}		
	}
}
