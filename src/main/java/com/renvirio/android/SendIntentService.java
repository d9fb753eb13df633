/*
 * Takes the composer parcelled in each intent and runs its send() on the IntentService worker
 * thread, one intent at a time, skipping intents that carry none.
 */
package com.renvirio.android;

import android.app.IntentService;
import android.content.Intent;

import com.renvirio.android.composer.BaseComposer;

public class SendIntentService extends IntentService {

    public SendIntentService() {
        super("SendIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        BaseComposer composer = intent.getParcelableExtra("composer");
        if (composer != null) {
            composer.send(SendIntentService.this);
        }
    }
}
