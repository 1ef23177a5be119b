package com.pelrolio.agentry.core.mvc.screensets.widgets;

/**
 * The core side of a list field whose rows are shown as a tree of nodes.
 */
public interface TreeWidgetModelController extends ListFilterWidgetModelController
{
    int getNodeSelectionDepth();

    void resetToSelection();

    void selectParentNode();

    void selectNodeForRow(int rowIndex);

    int getChildrenCountForRow(int rowIndex);

    String getDisplayStringForNodeAtDepth(int depth);
}
