/*
 * Hands queued sample chunks from the reader's pending list to processSamples while running is
 * set, copying and clearing the list under its lock so decoding runs outside it. With nothing
 * queued it retries at once without waiting.
 */
package com.torderel.sdk.io;

import java.util.ArrayList;

final class SampleDispatchThread extends Thread
{
    private AudioCardReader cardReader;
    private ArrayList samples;
    
    SampleDispatchThread(AudioCardReader cardReader)
    {
        this.cardReader = cardReader;
    }

    @Override
    public final void run()
    {
        while(this.cardReader.running)
        {
            synchronized(this.cardReader.pending)
            {
                if(this.cardReader.pending.size() == 0) {
                      continue; 
                }
                samples = ((ArrayList)this.cardReader.pending.clone());
                this.cardReader.pending.clear();
            }
            this.cardReader.processSamples(samples);
        }
    }

}
