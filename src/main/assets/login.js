/* Fills the login form of a site and submits it: startScript(username, password, sitename, thirdfield).
   Injected through a javascript: URL, so: no line comments, no percent sign, and no return value. */
function startScript(user, pass, site, third) {
	var pw = document.querySelector('input[type=password]');
	if (!pw) return;
	var ins = (pw.form || document).getElementsByTagName('input'), before = [], after = [], seen = false, i, t;
	for (i = 0; i != ins.length; i++) {
		t = (ins[i].getAttribute('type') || 'text').toLowerCase();
		if (ins[i] == pw) seen = true;
		else if (/^(text|email|tel|number)$/.test(t)) (seen ? after : before).push(ins[i]);
	}
	function put(e, v) {
		if (!e) return;
		e.value = v;
		var ev = document.createEvent('HTMLEvents');
		ev.initEvent('change', true, true);
		e.dispatchEvent(ev);
	}
	put(before.pop(), user);
	put(pw, pass);
	if (third && third != 'null') put(before.pop() || after[0], third);
	var f = pw.form;
	if (f) {
		var b = f.querySelector('[type=submit]');
		if (b) b.click(); else f.submit();
	}
}
