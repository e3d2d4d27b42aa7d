/*
 * Callback that writes JSON content through a Jackson JsonGenerator, allowing IOException.
 */
package cc.mirifen.framework.common.utils.json;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;

public interface JsonGenerateHandler {
	void generate(JsonGenerator jg) throws IOException;
}
