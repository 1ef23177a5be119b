/*
 * Detail screen for one tile in a list, using list_tile_detail_screen unless another layout is
 * given. Its buttons are placeholders that ignore enable and image updates. Row moves are passed
 * straight to the model controller. The base background-image step is replaced with nothing, and
 * toString joins the text of the tile's text display widgets.
 */
package com.pelrolio.agentry.client.android.ui.screensets;

import android.view.View;
import android.widget.LinearLayout;

import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.TextDisplayWidget;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonModelController;
import com.pelrolio.agentry.core.mvc.screensets.AgentryButtonView;
import com.pelrolio.agentry.core.mvc.screensets.ListTileDetailScreenModelController;
import com.pelrolio.agentry.core.mvc.screensets.ListTileDetailScreenView;
import com.pelrolio.agentry.core.mvc.screensets.ScreenSetView;

/**
 * screen to represent a tile in a list
 */
public class ListTileDetailScreen extends DetailScreenBase<ListTileDetailScreenModelController> implements ListTileDetailScreenView 
{
    /**
     * Starts as Normal and changes only through setTileType.
     */
    protected TileType _type = TileType.Normal;
    
    public ListTileDetailScreen(ListTileDetailScreenModelController coreMC, ScreenSetView screenSetView) 
    {
        super(coreMC, screenSetView, R.layout.list_tile_detail_screen);
    }
    
    public ListTileDetailScreen(ListTileDetailScreenModelController coreMC, ScreenSetView screenSetView, int layout)
    {
        super(coreMC, screenSetView, layout);
    }

    @Override
    public AgentryButtonView createButton(AgentryButtonModelController buttonMC) 
    {
        // The returned button does nothing on setEnabled or updateImage, so model changes to a
        // tile's buttons have no visible effect.
        AgentryButtonView button = new AgentryButtonView() 
        {
            @Override
            public void setEnabled(boolean enable) 
            {
            }

            @Override
            public void updateImage() 
            {
            }
        };
        return button;
    }

    @Override
    public int getMinimumLayoutRowHeight() 
    {
        // The height comes from dimension resources and depends on label position. The int cast
        // drops any fraction of a pixel.
        return isLabelPositionTop()
            ? (int)getView().getResources().getDimension(R.dimen.tile_minimum_row_height_with_labels_on_top)
            : (int)getView().getResources().getDimension(R.dimen.tile_minimum_row_height);
    }
    
    public TileType getTileType()
    {
        return _type;
    }
    
    @Override
    public void retargetToRow(long row)
    {
        _modelController.retargetToRow(row);
    }
    
    public void setTileType(TileType type)
    {
        _type = type;
    }

    /**
     * Overrides the base step, so tiles never release or load a background image here.
     */
    @Override
    public void screenElementCreationComplete()
    {
        // do nothing
    }
    
    @Override
    public String toString()
    {
        // Expects a LinearLayout root whose first child is the widget container. Each text display
        // widget's text is added with a trailing newline, and any other structure gives an empty
        // string.
        StringBuilder builder = new StringBuilder();
        if (getView() instanceof LinearLayout)
        {
            LinearLayout linearLayout = (LinearLayout)getView();
            if (linearLayout.getChildCount() > 0)
            {
                View firstChild = linearLayout.getChildAt(0);
                if (firstChild instanceof WidgetRelativeLayout)
                {
                    WidgetRelativeLayout widgetRelativeLayout = (WidgetRelativeLayout)firstChild;
                    for (int i = 0; i < widgetRelativeLayout.getChildCount(); i++)
                    {
                        View view = widgetRelativeLayout.getChildAt(i);
                        if (view instanceof TextDisplayWidget)
                        {
                            builder.append(((TextDisplayWidget)view).toString() + "\n");
                        }
                    }
                }
            }
        }
        return builder.toString();
    }
    
    /**
     * Normal is the default; the other values are set only by callers of setTileType.
     */
    public enum TileType 
    {
        Normal,
        Search,
        Selected,
    }
}
