// Stand-in for the renrilia framework, written for this module.
package com.renrilia.util;

import com.renrilia.settings.Properties;

public interface Configurable {

	void configure(Properties p);
}
