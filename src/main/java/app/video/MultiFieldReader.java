/*
 * Reads several named fields from one value and returns them as a list in the order the names were
 * given. Each name's id is computed once in the constructor and passed with that name to the read
 * context on every call, so ids[i] always pairs with names[i].
 */
package app.video;

import java.util.ArrayList;

public final class MultiFieldReader implements ValueReader {
    public final long[] ids;
    public final String[] names;

    public MultiFieldReader(String[] names) {
        this.names = names;
        this.ids = new long[names.length];
        int i = 0;
        while (true) {
            long[] jArr = this.ids;
            if (i >= jArr.length) {
                return;
            }
            jArr[i] = NumberUtils.parseId(names[i]);
            i++;
        }
    }

    @Override // app.video.ValueReader
    public final Object readValues(ReadContext context, Object parent, Object value) {
        // The list is sized to the name count and gets exactly one entry per name, including any
        // null result.
        ArrayList arrayList = new ArrayList(this.names.length);
        int i = 0;
        while (true) {
            String[] strArr = this.names;
            if (i >= strArr.length) {
                return arrayList;
            }
            arrayList.add(context.readField(value, strArr[i], this.ids[i]));
            i++;
        }
    }
}
