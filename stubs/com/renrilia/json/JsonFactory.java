// Stand-in for the renrilia framework, written for this module: JSON text to and from Map, List and
// scalars, on Jackson.
package com.renrilia.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;

public class JsonFactory {

	protected final ObjectMapper mapper = new ObjectMapper();

	public Object fromJsonString(String text) throws IOException {
		return mapper.readValue(text,Object.class);
	}

	public String toJsonString(Object object,boolean pretty) {
		try {
			return pretty ? mapper.writerWithDefaultPrettyPrinter().writeValueAsString(object) : mapper.writeValueAsString(object);
		}
		catch (JsonProcessingException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
