package com.intellij.dataspell.impl

import kotlinx.coroutines.CoroutineScope

/**
 * Application service whose scope, injected by the platform, runs background work that outlives a single project.
 */
class DSCoroutineService(val coroutineScope: CoroutineScope)
