/*
 * Sends a Bundle of state values as one FlatBuffer of key and string-value pairs, under the module
 * name ALEX_STATES.
 */
package alex.net;

import alex.schema.StateEntry;
import alex.schema.StatesPayload;

import android.os.Bundle;

import com.google.flatbuffers.FlatBufferBuilder;

public class StatesModule extends FlatBufferModule {

    private Bundle extras;

    public StatesModule(Bundle extras) {
        this.extras = extras;
    }

    @Override
    public String getModuleName() {
        return "ALEX_STATES";
    }

    @Override
    protected void buildPayload(FlatBufferBuilder builder) {
        // extras must be non-null. Each value is stored through String.valueOf, so a null value is
        // sent as "null", and entries follow the Bundle's key order.
        int len = extras.size();
        int[] offsets = new int[len];
        int idx = 0;
        for(String key : extras.keySet()) {
            String o = String.valueOf(extras.get(key));
            offsets[idx] = StateEntry.createStateEntry(builder, builder.createString(key), builder.createString(o));
            idx ++;
        }
        builder.finish(StatesPayload.createStatesPayload(builder, StatesPayload.createStatesVector(builder, offsets)));
    }

}
