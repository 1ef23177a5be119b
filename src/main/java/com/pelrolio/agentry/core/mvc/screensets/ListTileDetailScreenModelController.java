package com.pelrolio.agentry.core.mvc.screensets;

/**
 * The core side of a detail screen shown as a tile of a list, for one row of it.
 */
public interface ListTileDetailScreenModelController extends DetailScreenModelController
{
    void retargetToRow(long row);
}
