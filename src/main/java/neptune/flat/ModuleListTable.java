package neptune.flat;

import com.google.flatbuffers.Table;

import neptune.events.KeyValue;

/**
 * A module list
 */
@SuppressWarnings("unused")
public final class ModuleListTable extends Table {

    public String getToken() {
        int offset = __offset(4);
        return offset != 0 ? __string(offset + bb_pos) : null;
    }

    public int getVersion() {
        int offset = __offset(6);
        return offset != 0 ? bb.getInt(offset + bb_pos) : 0;
    }

    public ItemTable getModule(int j) {
        return getModule(new ItemTable(), j);
    }

    /**
     * Pass in an existing obj to avoid allocating one per call.
     */
    public ItemTable getModule(ItemTable obj, int j) {
        int offset = __offset(8);
        // Entries are 4-byte offsets, so entry j starts j*4 bytes into the vector. j is not
        // checked against getModuleCount.
        return offset != 0 ? obj.init(__indirect(__vector(offset) + j * 4), bb) : null;
    }

    public int getModuleCount() {
        int offset = __offset(8);
        // An absent vector counts as 0, so loops bounded by this never call getModule.
        return offset != 0 ? __vector_len(offset) : 0;
    }

    public KeyValue getGlobalConfig(int j) {
        return getGlobalConfig(new KeyValue(), j);
    }

    public KeyValue getGlobalConfig(KeyValue obj, int j) {
        int offset = __offset(10);
        // Returns null when the global config vector is absent, even for j = 0.
        return offset != 0 ? obj.init(__indirect(__vector(offset) + j * 4), bb) : null;
    }

    public int getGlobalConfigCount() {
        int offset = __offset(10);
        return offset != 0 ? __vector_len(offset) : 0;
    }
}
