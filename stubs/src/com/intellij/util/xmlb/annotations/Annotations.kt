// Stand-in for the IDE host: serialization annotations.
package com.intellij.util.xmlb.annotations

@Retention(AnnotationRetention.RUNTIME)
annotation class Attribute(val value: String = "")

@Retention(AnnotationRetention.RUNTIME)
annotation class XCollection(val propertyElementName: String = "")
