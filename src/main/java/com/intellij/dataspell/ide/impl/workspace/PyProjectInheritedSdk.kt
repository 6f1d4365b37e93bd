/*
 * Declares no members beyond Sdk, so it serves only as a marker type.
 */
package com.intellij.dataspell.ide.impl.workspace

import com.intellij.openapi.projectRoots.Sdk

interface PyProjectInheritedSdk: Sdk
