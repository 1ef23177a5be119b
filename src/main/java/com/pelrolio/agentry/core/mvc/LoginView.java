/*
 * Marker view for the login screen that adds nothing to View.
 */
package com.pelrolio.agentry.core.mvc;

public interface LoginView extends View
{
}
