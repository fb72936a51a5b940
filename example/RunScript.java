// The example's host, standing in for the program that runs scripts: reads the script file named by
// the first argument, runs it with the further name=value arguments as variables, then prints the
// variables that the script set and the metrics reported.
import com.renrilia.settings.Settings;
import com.renrilia.tracing.reporter.handler.RRDProcessor;
import com.renrilia.util.CodeException;
import com.renrilia.util.XmlTools;
import com.renrilia.xscript.LogicletContext;
import com.renrilia.xscript.core.Segment;
import com.renrilia.xscript.dom.XsObject;
import com.renrilia.xscript.dom.json.JsonObject;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class RunScript {

	public static void main(String[] args) throws Exception {
		LogicletContext ctx = new LogicletContext(Settings.get());
		// Arguments after the script path are name=value pairs. The split limit of 2 keeps any
		// later '=' in the value, and a bare name gets the empty string.
		for (int i = 1; i < args.length; i++) {
			String[] pair = args[i].split("=",2);
			ctx.setValue(pair[0],pair.length > 1 ? pair[1] : "");
		}
		// This copy is taken before the run, so only variables the script adds or changes are
		// printed.
		Map<String,String> given = new HashMap<>(ctx.getVariables());

		Element root;
		try (InputStream in = new FileInputStream(args[0])) {
			root = XmlTools.load(in).getDocumentElement();
		}
		Segment script = new Segment(root.getTagName(),null);
		script.configure(root,Settings.get());
		XsObject doc = new JsonObject("root",new HashMap<>());
		try {
			script.execute(doc,doc,ctx,null);
		}
		catch (RuntimeException ex) {
			// Errors without a code are shown by their class name.
			String code = ex instanceof CodeException ? ((CodeException) ex).getCode() : ex.getClass().getSimpleName();
			System.out.println(String.format("error %s: %s",code,ex.getMessage()));
		}

		ctx.getVariables().forEach((name,value) -> {
			if (!value.equals(given.get(name))) {
				System.out.println(String.format("%s=%s",name,value));
			}
		});
		RRDProcessor.report((sample,p) -> System.out.println(sample),ctx);
	}
}
