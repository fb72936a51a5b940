/*
 * Turns a trace span into a RemoteMetrics record. It resolves the url, endpoint and method
 * templates against the span's properties, then takes host and port from the URL with a regex and
 * counts the span's duration and error state. It returns null when the URL is empty or does not
 * match. configure() can replace the metric name and the three templates.
 */
package com.renrilia.remote.metrics;

import com.renrilia.rrm.RRData;
import com.renrilia.settings.DataProviderProperties;
import com.renrilia.settings.Properties;
import com.renrilia.settings.PropertiesConstants;
import com.renrilia.tracing.RRDExtractor;
import com.renrilia.tracing.TraceSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("unused")
public class RemoteRRDExtractor extends RRDExtractor.Abstract {

	protected String name = "rpc.thpt";
	protected String $url = "${remote.url}";
	protected String $endpoint = "${remote.endpoint}";
	protected String $method = "${remote.method}";
	protected static Pattern pattern = Pattern.compile("(\\w+):\\/\\/([^/:]+)(?::(\\d*))?([^#\\?]*)");

	public RemoteRRDExtractor() {}

	@Override
	protected RRData createRRData(TraceSpan span) {
		DataProviderProperties p = new DataProviderProperties(span);

		String url = PropertiesConstants.transform(p,$url,"");
		if (StringUtils.isNotEmpty(url)) {
			Matcher matcher = pattern.matcher(url);
			if (matcher.find()) {
				String ip = matcher.group(2);
				String port = matcher.group(3);
				// The port group is null when there is no ":" and empty for a bare ":", since \d*
				// allows zero digits; https then gets 443 and every other scheme gets 80.
				if (StringUtils.isEmpty(port)) {
					String scheme = matcher.group(1);
					if ("https".equals(scheme)) {
						port = "443";
					}
					else {
						port = "80";
					}
				}
				String endpoint = PropertiesConstants.transform(p,$endpoint,"");
				if (StringUtils.isEmpty(endpoint)) {
					endpoint = matcher.group(4);
				}
				String method = PropertiesConstants.transform(p,$method,"GET");

				// The id joins method, host, port and endpoint, e.g.
				// "rpc.thpt:(GET)host:8080/a/b", so spans with equal values produce equal ids.
				RemoteMetrics metrics = new RemoteMetrics(
					String.format("rpc.thpt:(%s)%s:%s%s",method,ip,port,endpoint),
					name,
					method,
					endpoint,
					ip,
					port
				);
				// A span counts as an error when its "code" tag is anything other than "Ok"; a
				// span with no code tag counts as a success.
				metrics.count(span.getDuration(),!span.getTag("code","Ok").equals("Ok"));
				return metrics;
			}
		}

		return null;
	}

	@Override
	public void configure(Properties p) {
		name = PropertiesConstants.getString(p,"name",name,true);
		$url = PropertiesConstants.getString(p,"url",$url,true);
		$endpoint = PropertiesConstants.getString(p,"endpoint",$endpoint,true);
		$method = PropertiesConstants.getString(p,"method",$method,true);
	}
}
