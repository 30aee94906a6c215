/*
 * Subclasses the support library FileProvider without adding any behaviour of its own.
 */
package com.brasarix.firmailpro.upgrade;

import androidx.core.content.FileProvider;

public class FileProviderAdapter extends FileProvider
{
}
