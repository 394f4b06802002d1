/*
 * Holds the parts of an XML signature KeyInfo element as byte accumulators plus a certificate
 * list, filled by parseKeyInfo from XPath lookups and turned back into XML by writeKeyInfo.
 * parseKeyInfo can also pass X509Data or KeyValue content to a DigestSink and records the outcome
 * in valid. reset, run by the constructor, empties the parsed fields between uses.
 */
package VelneDor;

// Reads and writes the KeyInfo element of an XML signature.
class KeyInfoState extends ElementBase {
	public ByteAccumulator keyInfoId = new ByteAccumulator();

	public ByteAccumulator keyName = new ByteAccumulator();
	public ByteAccumulator keyValue = new ByteAccumulator();
	public ByteAccumulator x509Data = new ByteAccumulator();

	public ByteAccumulator retrievalType = new ByteAccumulator();
	public ByteAccumulator retrievalUri = new ByteAccumulator();
	
	public ByteAccumulator transformAlgorithms = new ByteAccumulator();
	/**
	 * When non-empty, writeKeyInfo emits this and ignores every other field.
	 */
	public ByteAccumulator rawKeyInfo = new ByteAccumulator();
	public ByteAccumulator extraXml = new ByteAccumulator();

	public StringList certificates = new StringList();
	
	/**
	 * Set by parseKeyInfo only when a digest is supplied.
	 */
	public boolean valid = false;

	public KeyInfoState() { 
		reset(); 
	}
	
	@Override
	public void reset() { 
		keyInfoId.clear(); 
		keyName.clear(); 
		keyValue.clear();
        	x509Data.clear();
        	retrievalType.clear();
        	retrievalUri.clear();
        	transformAlgorithms.clear();
        	rawKeyInfo.clear();
        	certificates.clear();
        	valid = false;
	}

	public void parseKeyInfo(ErrorSink es, XmlContext xc, String container, 
		String base, DigestSink digest, boolean strict) {
		log("Parsing KeyInfo element:");
		log(container);
		// DOM building is enabled before the container is fed in, since everything below walks it
		// by XPath.
		xc.setBuildDom(true);
		xc.input(container);
		// PGPData is rejected with code 602 before any field is read.
		if(xc.tryXPath(format("{0}{1}", base, "/KeyInfo/PGPData"))) {
			throw new HeaderParseException(602, "PGPData format is not supported.");
		}
		readAttribute(xc, format("{0}{1}", base, "/KeyInfo"), "Id", keyInfoId);
		readText(xc, format("{0}{1}", base, "/KeyInfo/KeyName"), keyName);
		readAttribute(xc, format("{0}{1}", base, "/KeyInfo/RetrievalMethod"), "URI", retrievalUri);
		readAttribute(xc, format("{0}{1}", base, "/KeyInfo/RetrievalMethod"), "Type", retrievalType);
		readInnerXml(xc, format("{0}{1}", base, "/KeyInfo/X509Data"), x509Data);
		readInnerXml(xc, format("{0}{1}", base, "/KeyInfo/KeyValue"), keyValue);

		{
			if(x509Data.length() > 0) {
				// x509Data is rewrapped in its own element, so writeKeyInfo and the digest step
				// both receive the whole X509Data element.
				x509Data.set(format("<X509Data>{0}</X509Data>", x509Data.getValue()));
			}
		}
	
		{
			certificates.clear();
			if(xc.tryXPath(format("{0}{1}", base, "/KeyInfo/X509Data/X509Certificate"))) {
				int i = 1;
				// XPath positions start at 1; the loop reads X509Certificate[1], [2], and so on,
				// stopping at the first index that does not match, e.g. two certificates give i =
				// 1, 2 and stop at 3.
				for(
					String certPath = format("{0}{1}[{2}]", base, 
					"/KeyInfo/X509Data/X509Certificate", i);
				xc.tryXPath(certPath);
				certPath = format("{0}{1}[{2}]", base, 
				"/KeyInfo/X509Data/X509Certificate", i)) {
					xc.setXPath(certPath);
					certificates.add(xc.getXText());
					i++;
				}
			}
		}

		// Reads the RetrievalMethod transforms.
		transformAlgorithms.clear();
		int xformCount = -1;
		if(xc.tryXPath(format("{0}{1}", base, "/KeyInfo/RetrievalMethod/Transforms"))) {
			xc.setXPath(format("{0}{1}", base, "/KeyInfo/RetrievalMethod/Transforms"));
			xformCount = xc.getXChildCount();
		}
		ByteAccumulator transformsPath = new ByteAccumulator();
		transformsPath.set(format("{0}{1}", base, "/KeyInfo/RetrievalMethod/Transforms"));
		int transformsPathLength = transformsPath.length();
		// xformCount stays -1 when there is no Transforms element, so this loop runs zero times.
		for(int i=0;i<xformCount;i++) {
			// Truncating to the saved base length before each append keeps the path from growing,
			// e.g. .../Transforms/[1] then .../Transforms/[2].
			transformsPath.setLength(transformsPathLength);
			transformsPath.append(format("/[{0}]",  (i+1)));
			xc.setXPath(transformsPath.getValue());
			String algorithm = xc.getAttr("Algorithm");
			ByteAccumulator encodedAlgorithm = new ByteAccumulator();
			encodeValue(algorithm, encodedAlgorithm);
			// Encoded algorithms are joined with commas; writeKeyInfo splits on the same comma.
			if(transformAlgorithms.length() > 0) transformAlgorithms.append(",");
			transformAlgorithms.append(encodedAlgorithm.getValue());
		}
		
		if(digest != null) {
			// X509Data or KeyValue required if a digest is supplied.
			if(x509Data.length() > 0 || keyValue.length() > 0) {
				ByteAccumulator tmp = new ByteAccumulator();
				// X509Data takes precedence over KeyValue when both are present.
				if(x509Data.length() > 0) tmp.append(x509Data.getValue());
				else if (keyValue.length() > 0) tmp.append(keyValue.getValue());
				try {
            				digest.setEncoded(Base64Codec.decode(tmp.getValue()));
            				digest.setStoreType(17);
            				digest.setSubject("*");
				} catch (Exception e) {
					// A decode or digest failure is reported with code 611 and leaves valid false.
					if(es != null) 
						es.reportError(611, "Failed to parse certificate: "+
                					HeaderParseException.messageOf(e));
					valid = false;
					return;
				}
                		valid = true;
			}
			else {
				// Without X509Data or KeyValue, strict mode reports 611 and sets valid false;
				// otherwise valid keeps its previous value.
				if(strict) {
					if(es != null) 
						es.reportError(611, "Failed to parse certificate: "+
							"KeyInfo does not contain X509Data or KeyValue.");
					valid = false;
					return;
				}
			}
		}
	}
	
	public void writeKeyInfo(ByteAccumulator bytes, boolean destroy) {
		// a prebuilt KeyInfo is written as is
		if(rawKeyInfo.length() > 0) {
			bytes.append(rawKeyInfo);
			// destroy clears the raw form so it is written only once.
			if(destroy) rawKeyInfo.clear();
			return;
		}
		
		// With an Id the opening tag goes into body and open stays empty; without one it goes into
		// open. Only body decides at the end whether anything is written, so a KeyInfo with an Id
		// is always output, while one without Id and without content produces nothing.
		ByteAccumulator open = new ByteAccumulator();
		ByteAccumulator close = new ByteAccumulator();
		ByteAccumulator body = new ByteAccumulator();
		
		// Output begin
		if(keyInfoId.length() > 0)
			body.append(format("<KeyInfo xmlns=\"{0}\" Id=\"{1}\">", 
				"http://www.w3.org/2000/09/xmldsig#", keyInfoId.getValue()));
		else open.append(format("<KeyInfo xmlns=\"{0}\">", "http://www.w3.org/2000/09/xmldsig#"));

        	if(keyName.length() > 0)body.append(format("<KeyName>{0}</KeyName>", keyName.getValue()));
        	if(keyValue.length() > 0)body.append(format("<KeyValue>{0}</KeyValue>", keyValue.getValue()));
		
		if(retrievalUri.length() > 0 || retrievalType.length() > 0 || transformAlgorithms.length() > 0) {
			// Element written if any attributes or transforms are present.
			body.append("<RetrievalMethod");
			if(retrievalUri.length() > 0)
				body.append(format(" URI=\"{0}\"", retrievalUri.getValue()));

			if(retrievalType.length() > 0)
				body.append(format(" Type=\"{0}\"", retrievalType.getValue()));
			// With transforms the element gets a body listing each stored algorithm in its own
			// Transform; otherwise it is self-closed.
			if(transformAlgorithms.length() > 0) {
				body.append(">");
				StringList algorithms = new StringList();
				split(transformAlgorithms.getValue(), ",", algorithms);
				if(algorithms.size() > 0) {
					body.append("<Transforms>");
					for(int j = 0; j < algorithms.size(); j++) {
						body.append(format("<Transform Algorithm=\"{0}\">", algorithms.get(j)));
						body.append("</Transform>");
					}
					body.append("</Transforms>");
				}
				body.append("</RetrievalMethod>");
			}
			else {
				body.append("/>");
			}
		}
		if(x509Data.length() > 0)body.append(x509Data.getValue());

		// extra XML appended as is
		if(extraXml.length() > 0)body.append(extraXml.getValue());
		close.append("</KeyInfo>");

		// pack it up
		if(body.length() >0) {
			bytes.append(open.getValue());
			bytes.append(body.getValue());
			bytes.append(close.getValue());
		}	
	}
}
