package com.intellij.dataspell.ide.impl.python.sdk.conda

import com.intellij.openapi.diagnostic.Logger

import java.lang.invoke.MethodHandles

/**
 * The lookup class is this file's own class, so the logger name needs no hardcoded class.
 */
private val logger = Logger.getInstance(MethodHandles.lookup().lookupClass())
