/*
 * Creates typed item handles from parameters, fills them with data, and recycles them.
 */
package unnamed;

import android.os.Bundle;

public interface ItemFactory {

    ItemHandle create(int type, Bundle params);

    void update(ItemHandle view, Object data);

    void recycle(ItemHandle view);

}
