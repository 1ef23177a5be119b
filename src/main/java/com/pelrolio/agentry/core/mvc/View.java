package com.pelrolio.agentry.core.mvc;

/**
 * The UI side of a model controller.
 */
public interface View
{
    void destroyUI();
}
