/*
 * Subclasses FileProvider unchanged, giving it a class name in this package.
 */
package br.com.valnelix;

import androidx.core.content.FileProvider;

public class ProviderFile extends FileProvider {
}
