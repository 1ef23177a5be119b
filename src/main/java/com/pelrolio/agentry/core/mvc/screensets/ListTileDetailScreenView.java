/*
 * The UI of a list tile, which can be pointed at another row.
 */
package com.pelrolio.agentry.core.mvc.screensets;

public interface ListTileDetailScreenView extends DetailScreenView
{
    void retargetToRow(long row);
}
