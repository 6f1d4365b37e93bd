// Stand-in for the IDE host: what the clone dialog remembers.
package com.intellij.dvcs

open class DvcsRememberedInputs
