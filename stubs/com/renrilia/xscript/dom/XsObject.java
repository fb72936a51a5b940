// Stand-in for the renrilia framework, written for this module: a document that steps run over.
package com.renrilia.xscript.dom;

public interface XsObject {
}
