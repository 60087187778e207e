/*
 * Forwards payment events from Java to native engine code. The constructor schedules the static
 * native Init, and each IListener callback posts its arguments to the matching instance native
 * method through EngineActivity.runOnGLThread, so the native side receives them on the GL thread.
 * When EngineActivity.getInstance() returns null, the event is dropped without being queued.
 * updateSkuDetails alone calls its native method directly on the caller's thread.
 */
package com.norrivik.payment.listeners;

import com.norrivik.engine.EngineActivity;
import com.norrivik.payment.interfaces.IListener;

public class NativeListener implements IListener {
	public NativeListener() {
		EngineActivity ea = EngineActivity.getInstance();
		// Init runs only if an activity exists when the listener is constructed; a listener built
		// before that never triggers it.
		if(ea != null) {
			ea.runOnGLThread( new Runnable() {
				@Override
				public void run() {
					NativeListener.Init();
				}
			});						
		}		
	}

	@Override
	public void onPurchase(final String sku, final int item_count, final long transaction_id) {
		EngineActivity ea = EngineActivity.getInstance();
		if(ea != null) {
			// The parameters are final so the anonymous Runnable can capture them, and
			// NativeListener.this reaches the outer instance's native method from inside the inner
			// class.
			ea.runOnGLThread( new Runnable() {
				@Override
				public void run() {
					NativeListener.this.OnPurchase(sku, item_count, transaction_id);
				}
			});						
		}
	}

	@Override
	public void onError(final String request_name, final int error_code, final String error_msg) {
		EngineActivity ea = EngineActivity.getInstance();
		if(ea != null) {
			ea.runOnGLThread( new Runnable() {
				@Override
				public void run() {
					NativeListener.this.OnError(request_name, error_code, error_msg);
				}
			});						
		}
	}

	@Override
	public void onCancel(final String request_name) {
		EngineActivity ea = EngineActivity.getInstance();
		if(ea != null) {
			ea.runOnGLThread( new Runnable() {
				@Override
				public void run() {
					NativeListener.this.OnCancel(request_name);
				}
			});						
		}
	}
	
	@Override
	public void onSent(final String request_name) {
		EngineActivity ea = EngineActivity.getInstance();
		if(ea != null) {
			ea.runOnGLThread( new Runnable() {
				@Override
				public void run() {
					NativeListener.this.OnSent(request_name);
				}
			});						
		}
	}

    @Override
    public void onRefund(final String transaction) {
        EngineActivity ea = EngineActivity.getInstance();
        if(ea != null) {
            ea.runOnGLThread( new Runnable() {
                @Override
                public void run() {
                    NativeListener.this.OnRefund(transaction);
                }
            });
        }
    }

    @Override
	public void updateSkuDetails(final String sku, final String price, final String title) {
		// Unlike the other callbacks, this one does not hop to the GL thread, so the native side
		// sees the call on whatever thread invokes it.
		UpdateSkuDetails(sku, price, title);
	}
	
	private static native void Init();
	private native void OnPurchase(String sku, int item_count, long transaction_id);
	private native void OnError(String request_name, int error_code, String error_msg);
	private native void OnCancel(String request_name);
	private native void OnSent(String request_name);
	private native void OnRefund(String request_name);
	private native void UpdateSkuDetails(String sku, String price, String title);
}
