/*
 * Subclasses FileProvider with no changes, so it behaves like the library class.
 */
package com.dravefen.recognition.utils

import androidx.core.content.FileProvider

class MyFileProvider : FileProvider()
