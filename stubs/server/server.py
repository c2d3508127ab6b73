#!/usr/bin/env python3
"""Stand-in for the app's outside web services: the maker's *.example hosts, Yahoo's places and
weather APIs and Google's directions and places APIs. One process answers http on 127.0.0.1:80 and
https on 127.0.0.1:443 by path and query, whatever the host, computing each answer from the request
and data.json. The app's JVM finds it through stubs/server/hosts (-Djdk.net.hosts.file) and trusts it
through RUN_DIR/stub.p12 (password changeit), made here at start by keytool; RUN_DIR/stub.pem is the
same for Python's ssl. Usage, as root: python3 stubs/server/server.py [RUN_DIR] (default
target/stub-server); see stubs/server/start and stop. Logs one line per request to stdout.
"""
import datetime as dt, json, math, os, re, ssl, struct, subprocess, sys, threading, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs, unquote_plus
from xml.sax.saxutils import escape, quoteattr

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(os.path.dirname(HERE))
D = json.load(open(os.path.join(HERE, 'data.json'), encoding='utf-8'))
CITIES = {int(k): v for k, v in D['cities'].items()}
AIRPORTS, ITEMS = D['airports'], D['items']
CITY_AP = {a['c']: code for code, a in AIRPORTS.items()}
CALLS, LOCK = [], threading.Lock()


class Leg:
    def __init__(self, s):
        f, self.fr, self.to, dep, arr = s.split()
        self.car, self.no = f[:2], int(f[2:])
        self.dep, self.arr = int(dep[:2]) * 60 + int(dep[2:]), int(arr[:2]) * 60 + int(arr[2:])


FLIGHTS = [Leg(s) for s in D['flights']]


# ---------- time and distance ----------
def sunday(y, m, n):
    """n-th Sunday of the month (n = -1: the last one)."""
    if n > 0:
        d = dt.date(y, m, 1)
        return d + dt.timedelta((6 - d.weekday()) % 7 + 7 * (n - 1))
    d = dt.date(y + m // 12, m % 12 + 1, 1) - dt.timedelta(1)
    return d - dt.timedelta((d.weekday() + 1) % 7)


def offset(code, utc):
    """Hours from UTC at airport `code` at the naive UTC datetime `utc` (US and EU summer time)."""
    a = AIRPORTS[code]
    g, rule, y, T = a['g'], CITIES[a['c']]['dst'], utc.year, dt.datetime.combine
    if rule == 'us':
        on = T(sunday(y, 3, 2), dt.time(2)) - dt.timedelta(hours=g)
        off = T(sunday(y, 11, 1), dt.time(2)) - dt.timedelta(hours=g + 1)
    elif rule == 'eu':
        on, off = T(sunday(y, 3, -1), dt.time(1)), T(sunday(y, 10, -1), dt.time(1))
    else:
        return g
    return g + (1 if on <= utc < off else 0)


def utcnow():
    return dt.datetime.now(dt.timezone.utc).replace(tzinfo=None)


def local_now(code):
    n = utcnow()
    return n + dt.timedelta(hours=offset(code, n))


def to_utc(code, local):
    return local - dt.timedelta(hours=offset(code, local - dt.timedelta(hours=AIRPORTS[code]['g'])))


def hav(la1, lo1, la2, lo2):
    """Great-circle distance in metres."""
    p1, p2 = math.radians(la1), math.radians(la2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lo2 - lo1) / 2) ** 2
    return 2 * 6371000 * math.asin(math.sqrt(a))


def num(s, default=None):
    try:
        return float(s)
    except (TypeError, ValueError):
        return default


def nearest(q, rows, within=250000):
    """Keys of the rows (key, {la, lo}) within `within` metres of the query's lat/long by distance, else the nearest."""
    lat, lon = num(q.get('lat')), num(q.get('long'))
    if lat is None or lon is None:
        return []
    r = sorted((hav(lat, lon, v['la'], v['lo']), k) for k, v in rows)
    return [k for d, k in r if d <= within][:10] or [r[0][1]]


# ---------- airports, cities, items ----------
def city_of(x):
    """A city id from a city id or an airport code."""
    x = (x or '').strip()
    if x.isdigit() and int(x) in CITIES:
        return int(x)
    return AIRPORTS[x.upper()]['c'] if x.upper() in AIRPORTS else None


def airport_obj(code):
    a = AIRPORTS[code]
    c, w, m = CITIES[a['c']], a['w'], '?view=mobile'
    host = re.sub(r'^https?://(www\.)?', '', w).strip('/')
    o = {'s_code': code, 's_title': a['n'], 's_city': c['n'], 's_state': c['s'], 's_country': c['co'],
         's_cityid': str(a['c']), 's_countrycode': c['cc'], 's_gmtdiff': '%g' % (offset(code, utcnow())),
         's_airport_phone_number': a['ph'], 's_airport_email': 'info@' + host, 'wifi': a['wifi'],
         's_latitude': str(a['la']), 's_longitude': str(a['lo']), 's_url': w, 's_mobile_url': w + m,
         'facebook': 'https://www.facebook.com/' + host.split('.')[0], 'twitter': 'https://twitter.com/' + host.split('.')[0],
         'googleplus': '', 'wiki': 'https://en.wikipedia.org/wiki/' + a['n'].replace(' ', '_')}
    for key, mob, path in (('s_realtime_arrival_url', 's_mobile_arrival_url', 'flights/arrivals'),
                           ('s_realtime_departure_url', 's_mobile_departure_url', 'flights/departures'),
                           ('s_terminal_map_url', 's_mobile_terminal_map_url', 'maps'),
                           ('foodshops', 'foodshops_mobile', 'dining'),
                           ('s_ground_transportation', 's_mobile_ground_transportation', 'ground-transportation'),
                           ('rental_cars', 'mobile_rental_cars', 'rental-cars'), ('parking', 'mobile_parking', 'parking'),
                           ('directions', 's_mobile_directions', 'directions')):
        o[key], o[mob] = w + path, w + path + m
    return o


def find_airports(q):
    if q.get('type') == 'geo':
        return nearest(q, AIRPORTS.items())
    k, hits = q.get('key', '').strip().lower(), []
    if not k:
        return []
    for code, a in AIRPORTS.items():
        texts = [a['n'].lower(), CITIES[a['c']]['n'].lower()]
        words = [w for t in texts for w in re.split(r'[\s/.,-]+', t)]
        if k == code.lower():
            rank = 0
        elif code.lower().startswith(k) or k == str(a['c']):
            rank = 1
        elif any(t.startswith(k) for t in texts + words):
            rank = 2
        elif any(k in t for t in texts):
            rank = 3
        else:
            continue
        hits.append((rank, code))
    return [c for r, c in sorted(hits)]


def city_obj(cid):
    c = CITIES[cid]
    return {'cityid': str(cid), 'city': c['n'], 'state': c['s'], 'statecode': c['sc'], 'country': c['co'],
            'countrycode': c['cc'], 'latitude': str(c['la']), 'longitude': str(c['lo'])}


def find_cities(q):
    if q.get('type') == 'geo':
        return nearest(q, CITIES.items(), 300000)
    k, hits = q.get('key', '').strip().lower(), []
    if not k:
        return []
    if k.isdigit():
        return [int(k)] if int(k) in CITIES else []
    for cid, c in CITIES.items():
        n = c['n'].lower()
        if n.startswith(k) or any(w.startswith(k) for w in n.split()):
            hits.append((0, cid))
        elif k in n or k == CITY_AP[cid].lower():
            hits.append((1, cid))
    return [c for r, c in sorted(hits)]


def item_code(x):
    return next((c for c in ITEMS if c.lower() == (x or '').strip().lower()), None)


def phone(d):
    return '+1 %s-%s-%s' % (d[1:4], d[4:7], d[7:]) if len(d) == 11 and d[0] == '1' else '+' + d


def item_obj(code, **extra):
    it = ITEMS[code]
    w, t, n = it['w'], it['t'], it['n']
    air, slug = t == 'airline', re.sub(r'\W', '', n)
    o = {'s_code': code, 's_title': n, 's_type': t, 's_phone': phone(it['ph']), 's_url': w, 's_mobile_url': w,
         's_airline_name': n if air else '', 's_airline_code': code if air else '', 's_icao_code': it.get('icao', ''),
         'facebook': 'https://www.facebook.com/' + slug, 'twitter': 'https://twitter.com/' + slug,
         'wiki': 'https://en.wikipedia.org/wiki/' + n.replace(' ', '_'), 'notes': '',
         'reward_program': it['rw'] or (w + 'rewards' if t in ('hotel', 'car') else ''),
         'mobile_rewards': it['rw'] if t == 'car' else '', 'deals': w + 'deals' if t == 'agency' else '',
         'mobile_reward_url': it['rw'] if air else '', 'frequent_flyer_program': w + 'loyalty' if air else '',
         'mobile_checkin': w + 'checkin' if air else '', 's_web_checkin_url': w + 'checkin' if air else '',
         's_mobile_flight_status_url': w + 'flightstatus' if air else '', 's_flight_status_url': w + 'flightstatus' if air else '',
         'alliance': it.get('al', ''), 'wifi': w + 'wifi' if air else '', 's_route_map': w + 'routemap' if air else ''}
    o.update(extra)
    return o


def places_of(kind, city=None):
    """[(type, city id, item code, category, name, vicinity, lat, lon)]; car rentals sit at the airports (+ airport code)."""
    out = [p for p in D['places'] if p[0] == kind] if kind != 'car_rental' else [
        ['car_rental', a['c'], cc, 0, '%s %s Airport' % (ITEMS[cc]['n'], code), a['n'] + ', ' + CITIES[a['c']]['n'],
         round(a['la'] + 0.003 * (i + 1), 5), round(a['lo'] - 0.002 * (i + 1), 5), code]
        for code, a in AIRPORTS.items() for i, cc in enumerate(a['cars'])]
    return [p for p in out if city is None or p[1] == city]


def lookup(q):
    """getAirlines/getairlines/gethotels/getcars/getAgencies: one item by code, or a list by airport / city."""
    for key in ('airline_code', 'hotel_code', 'car_code', 'agency_code'):
        if key in q:
            code = item_code(q[key])
            if not code or ITEMS[code]['t'][:2] != key[:2]:
                return []
            if key == 'airline_code':
                notes = str(sum(1 for f in FLIGHTS if f.car == code))
            else:
                cities = sorted({CITIES[p[1]]['n'] for p in places_of('lodging' if key == 'hotel_code' else 'car_rental') if p[2] == code})
                notes = ', '.join(cities)
            return [item_obj(code, notes=notes)]
    if 'airport' in q:
        ap = q['airport'].strip().upper()
        count = {}
        for f in FLIGHTS:
            if ap in (f.fr, f.to):
                count[f.car] = count.get(f.car, 0) + 1
        return [item_obj(c, notes=str(count[c])) for c in sorted(count, key=lambda c: ITEMS[c]['n'])]
    return None


def city_list(path, q):
    cid = city_of(q.get('cityid'))
    hotels = 'hotel' in path
    ps = places_of('lodging' if hotels else 'car_rental', cid) if cid else []
    ps.sort(key=lambda p: (p[3], p[4]) if hotels else p[4])
    return [item_obj(p[2], s_title=p[4], notes=p[5], s_category=p[3], s_latitude=str(p[6]), s_longitude=str(p[7])) for p in ps]


# ---------- flights ----------
def leg_on(f, day):
    """The leg flown on local date `day` at its origin: local and UTC times of departure and arrival."""
    dep = dt.datetime.combine(day, dt.time()) + dt.timedelta(minutes=f.dep)
    dep_u = to_utc(f.fr, dep)
    for k in range(3):
        arr = dt.datetime.combine(day + dt.timedelta(k), dt.time()) + dt.timedelta(minutes=f.arr)
        arr_u = to_utc(f.to, arr)
        if arr_u > dep_u:
            break
    return dep, arr, dep_u, arr_u


def carrier(code):
    code = (code or '').strip().upper()
    for c, it in ITEMS.items():
        if it['t'] == 'airline' and code in (c, it.get('icao')):
            return c
    return None


def req_date(q):
    try:
        return dt.date(int(q['year']), int(q['month']), int(q['day']))
    except (KeyError, ValueError):
        return utcnow().date()


def legs_of(q):
    c, n = carrier(q.get('flight')), re.sub(r'\D', '', q.get('flightnumber', ''))
    return [f for f in FLIGHTS if f.car == c and n and f.no == int(n)]


def terminal(code, f):
    tm = AIRPORTS[code]['tm']
    return tm[sum(map(ord, f.car)) % len(tm)]


def gate(f, arriving):
    return str((f.no * 7 + (31 if arriving else 0)) % 60 + 1)


def flight_status(q):
    legs, ap = legs_of(q), q.get('airport', '').strip().upper()
    legs = sorted(legs, key=lambda f: (f.fr != ap, f.to != ap))
    if not legs:
        return []
    f, day = legs[0], req_date(q)
    dep, arr, dep_u, arr_u = leg_on(f, day)
    delay = dt.timedelta(minutes=(0, 0, 15, 0, 35)[(f.no * 7 + day.toordinal()) % 5])
    now = utcnow()
    status = ('Delayed' if delay else 'On Time') if now < dep_u + delay else 'En Route' if now < arr_u + delay else 'Landed'
    D8, T8 = '%Y-%m-%d', '%H:%M:%S'
    return [{'carrier': f.car, 'flightnumber': str(f.no), 'airline_name': ITEMS[f.car]['n'], 'origin': f.fr,
             'destination': f.to, 'status': status,
             'scheduledDepLocalDate': dep.strftime(D8), 'scheduledDepLocalTime': dep.strftime(T8),
             'scheduledArrLocalDate': arr.strftime(D8), 'scheduledArrLocalTime': arr.strftime(T8),
             'estimatedDepLocalDate': (dep + delay).strftime(D8), 'estimatedDepLocalTime': (dep + delay).strftime(T8),
             'estimatedArrLocalDate': (arr + delay).strftime(D8), 'estimatedArrLocalTime': (arr + delay).strftime(T8),
             'departureTerminal': terminal(f.fr, f), 'departureGate': gate(f, False),
             'arrivalTerminal': terminal(f.to, f), 'arrivalGate': gate(f, True)}]


def schedule(q):
    out, day = [], req_date(q)
    for f in legs_of(q):
        dep, arr, dep_u, arr_u = leg_on(f, day)
        o, d = AIRPORTS[f.fr], AIRPORTS[f.to]
        out.append({'s_title': '%s %d %s (%s) - %s (%s)' % (f.car, f.no, CITIES[o['c']]['n'], f.fr, CITIES[d['c']]['n'], f.to),
                    'carrier': f.car, 'flightnumber': str(f.no),
                    'originIATA': f.fr, 'originName': o['n'], 'originCity': CITIES[o['c']]['n'], 'originCountry': CITIES[o['c']]['co'],
                    'destinationIATA': f.to, 'destinationName': d['n'], 'destinationCity': CITIES[d['c']]['n'],
                    'destinationCountry': CITIES[d['c']]['co'],
                    'depTimeHour': '%02d' % dep.hour, 'depTimeMin': '%02d' % dep.minute,
                    'arrTimeHour': '%02d' % arr.hour, 'arrTimeMin': '%02d' % arr.minute,
                    'originLatitude': str(o['la']), 'originLongitude': str(o['lo']),
                    'destinationLatitude': str(d['la']), 'destinationLongitude': str(d['lo']),
                    'originGMTDiff': '%g' % (offset(f.fr, dep_u)), 'destinationGMTDiff': '%g' % (offset(f.to, arr_u)),
                    'depDate': dep.strftime('%m/%d/%Y'), 'arrDate': arr.strftime('%m/%d/%Y')})
    return out


def next_flights(fr, to):
    fr, to = fr.upper(), to.upper()
    if fr not in AIRPORTS or to not in AIRPORTS:
        return {'flights': []}
    day, out = local_now(fr).date(), []
    for f in sorted((f for f in FLIGHTS if f.fr == fr and f.to == to), key=lambda f: f.dep):
        dep, arr = leg_on(f, day)[:2]
        out.append({'carrier': f.car, 'flightno': str(f.no), 'airline_name': ITEMS[f.car]['n'], 'from': fr, 'to': to,
                    'dep_time': dep.strftime('%H:%M:%S'), 'arr_time': arr.strftime('%H:%M:%S'),
                    'terminal': terminal(fr, f), 'extra_day': str((arr.date() - day).days)})
    return {'flights': out}


def board(q):
    """arrivals.php: the airport's flight board as a page (loaded in FlightInfo's WebView)."""
    ap, arriving = q.get('airportcode', '').upper(), q.get('type') != 'departures'
    if ap not in AIRPORTS:
        return None
    day = local_now(ap).date()
    rows = []
    for f in FLIGHTS:
        if (f.to if arriving else f.fr) != ap:
            continue
        dep, arr = leg_on(f, day)[:2]
        if arriving:  # flights landing today: they left the day before when they arrive on the next day
            dep, arr = leg_on(f, day - dt.timedelta((arr.date() - day).days))[:2]
        t, other = (arr, f.fr) if arriving else (dep, f.to)
        link = 'http://travelhub.example/wbptapp.%s.%d.%s.%s.%s' % (f.car, f.no, dep.strftime('%Y-%m-%d'), f.fr, f.to)
        rows.append((t, '<tr><td>%s</td><td><a href="%s">%s %d</a></td><td>%s</td></tr>' % (
            t.strftime('%H:%M'), link, f.car, f.no, escape(CITIES[AIRPORTS[other]['c']]['n']))))
    title = '%s %s' % (escape(AIRPORTS[ap]['n']), 'arrivals' if arriving else 'departures')
    return ('<html><head><title>%s</title></head><body><h1>%s</h1><table>%s</table></body></html>' % (
        title, title, ''.join(r for t, r in sorted(rows)))).encode()


# ---------- offers and site scripts ----------
ARGS = {'flight': 'from to depday depmonth depyear deptime retday retmonth retyear rettime travellers triptype nonstop',
        'hotel': 'city inday inmonth inyear intime outday outmonth outyear outtime guests rooms state country stateid countryid',
        'car': 'city location pickday pickmonth pickyear picktime dropday dropmonth dropyear droptime droplocation state country '
               'stateid countryid locationname droplocationname dropcity'}
CATS = ['All', 'Economy', 'Mid', 'Upper']


def offer(code, key, kind, **extra):
    it = ITEMS[code]
    sc = 'y' if it['bk'] == 'yy' else 'n'
    o = {'s_title': it['n'], 'selected': sc, key: code, 's_sitebooking': 'y' if it['bk'][0] == 'y' else 'n',
         's_translation_code': '%s_%s' % (kind, code), 'url': it['w'], 'summaryconfig': sc, 'd_url': it['w'], 'd_summaryconfig': sc}
    o.update(extra)
    return o


def offers(kind, entries):
    """entries: [(code, extra keys)]; order: site booking with summary, site booking without, no site booking."""
    rank = lambda e: {'yy': 0, 'yn': 1}.get(ITEMS[e[0]]['bk'], 2)
    entries = sorted(entries, key=lambda e: (rank(e), e[1].get('s_category', 0) if rank(e) == 0 else 0, e[1].get('nonstop') == 'n'))
    return {kind + 's': [offer(c, 's_' + kind, kind, **x) for c, x in entries],
            'agencies': [offer(c, 's_agency', kind) for c, it in ITEMS.items() if it['t'] == 'agency' and kind[0] in it['for']]}


def hotel_offers(q):
    cid, cat = city_of(q.get('from')), int(num(q.get('category'), 0))
    seen = {}
    for p in places_of('lodging', cid) if cid else []:
        if p[2] not in seen and (not cat or p[3] == cat):
            seen[p[2]] = {'s_category': p[3], 'hoteltype': CATS[p[3]], 'nearbylocation': -1, 'nearbyname': ''}
    return offers('hotel', list(seen.items()))


def car_offers(q):
    cid = city_of(q.get('from'))
    to = city_of(q.get('to')) or cid

    def subs(city, code):
        return [{'code': p[8], 'location': CITIES[city]['n'] + ' - ' + AIRPORTS[p[8]]['n']}
                for p in places_of('car_rental', city) if p[2] == code]
    entries = []
    for code in dict.fromkeys(p[2] for p in places_of('car_rental', cid)) if cid else []:
        drop = subs(to, code)
        entries.append((code, {'dropoff_allowed': 'y' if drop else 'n', 'nearby': '-1', 'sub_locations': subs(cid, code),
                               'dropoff_sub_locations': drop}))
    return offers('car', entries)


def flight_offers(q):
    def aps(x):
        x = (x or '').strip().upper()
        return {x} if x in AIRPORTS else {k for k, a in AIRPORTS.items() if str(a['c']) == x}
    fr, to = aps(q.get('from')), aps(q.get('to'))
    direct = {f.car for f in FLIGHTS if f.fr in fr and f.to in to}
    serves = lambda s: {f.car for f in FLIGHTS if f.fr in s or f.to in s}
    both = (serves(fr) & serves(to)) - direct if fr and to else set()
    return offers('flight', [(c, {'s_airline': c, 'nearby': '-1', 'nonstop': 'y' if c in direct else 'n'})
                             for c in sorted(direct | both)])


def script(q):
    code = item_code(q.get('c'))
    t = q.get('t', '').lower()
    kind = next((k for k in ARGS if t.startswith(k[0])), None)
    if not code or not kind:
        return None
    args = ARGS[kind].split()
    body = ('//z_wbpt_times_count_%d\n// %s %s search form filler (%s)\nfunction z_wbpt_searchfare(%s){'
            'var v={%s},f=document.forms[0];if(!f)return;for(var k in v){var e=f.elements[k];if(e)e.value=v[k];}f.submit();}\n') % (
        ITEMS[code].get('times', 1), ITEMS[code]['n'], kind, t, ','.join(args), ','.join('%s:%s' % (a, a) for a in args))
    return {'script': body}


def status_script(al):
    c = carrier(al)
    if not c:
        return {'status': 'failure', 'url': '', 'script': ''}
    w = ITEMS[c]['w']
    return {'status': 'success', 'url': w + 'flightstatus',
            'script': '//z_wbpt_times_count_1\n// %s flight status form filler\nfunction z_wbpt_flightstatus(al,no,d,m,y,dep,arr,device,a,b){'
                      'var f=document.forms[0];if(!f)return;var v={airline:al,flightnumber:no,day:d,month:m,year:y,from:dep,to:arr};'
                      'for(var k in v){var e=f.elements[k];if(e)e.value=v[k];}f.submit();}\n' % ITEMS[c]['n']}


def airport_data(q):
    code = q.get('code', '').strip().upper()
    if code not in AIRPORTS:
        return []
    a, st = AIRPORTS[code], AIRPORTS[code]['st']
    dests, cars = {}, {}
    for f in FLIGHTS:
        if code in (f.fr, f.to):
            cars[f.car] = cars.get(f.car, 0) + 1
        if f.fr == code:
            dests[f.to] = dests.get(f.to, 0) + 1
    top = lambda d: sorted(d, key=lambda k: (-d[k], k))
    return [{'s_code': code, 's_title': a['n'], 's_passengers': st[0], 's_rank': str(st[1]),
             's_top_destinations': ', '.join(CITIES[AIRPORTS[k]['c']]['n'] for k in top(dests)[:5]),
             's_major_carriers': ', '.join(ITEMS[k]['n'] for k in top(cars)[:5]),
             's_on_time_arrival': str(st[2]), 's_on_time_departure': str(st[3]), 's_arrival_delay': str(st[4]),
             's_departure_delay': str(st[5]), 's_cancellations': str(round(st[6] * 100)), 'wifi': a['wifi']}]


# ---------- Yahoo ----------
WX = {0: 'Tornado', 4: 'Thunderstorms', 11: 'Showers', 12: 'Rain', 16: 'Snow', 20: 'Foggy', 26: 'Cloudy',
      28: 'Mostly Cloudy', 30: 'Partly Cloudy', 32: 'Sunny', 34: 'Fair'}


def places_q(text):
    t, hits = text.lower(), []
    for cid, c in CITIES.items():
        a = AIRPORTS[CITY_AP[cid]]
        pos = [t.find(x.lower()) for x in (c['n'], a['n'])] + ([0] if t.strip() == CITY_AP[cid].lower() else [])
        pos = [p for p in pos if p >= 0]
        if pos:
            hits.append((min(pos), cid))
    place = [{'woeid': CITIES[cid]['woeid'], 'placeTypeName': 'Town', 'name': CITIES[cid]['n'], 'country': CITIES[cid]['co'],
              'admin1': CITIES[cid]['s'], 'centroid': {'latitude': CITIES[cid]['la'], 'longitude': CITIES[cid]['lo']},
              'uri': 'http://where.yahooapis.com/v1/place/%d' % CITIES[cid]['woeid']} for p, cid in sorted(hits)]
    return {'places': {'place': place, 'start': 0, 'count': len(place), 'total': len(place)}}


def weather(q):
    """Yahoo's RSS feed: temperatures from the city's January / July normals, by day of year and hour."""
    cid = next((k for k, c in CITIES.items() if str(c['woeid']) == q.get('w', '').strip()), None)
    rss = ('<?xml version="1.0" encoding="UTF-8" standalone="yes" ?>\n<rss version="2.0" xmlns:yweather="http://xml.weather.yahoo.com/ns/rss/1.0" '
           'xmlns:geo="http://www.w3.org/2003/01/geo/wgs84_pos#"><channel><title>Yahoo! Weather - %s</title>%s</channel></rss>\n')
    if cid is None:
        return (rss % ('Error', '<item><title>City not found</title></item>')).encode()
    c, code, cel = CITIES[cid], CITY_AP[cid], q.get('u', 'f').lower() == 'c'
    now, t = local_now(code), c['t']
    deg = lambda f: round((f - 32) * 5 / 9 if cel else f)
    wx = lambda d: c['wx'][(d.toordinal() + cid) % len(c['wx'])]

    def lo_hi(d):
        w = (1 - math.cos(2 * math.pi * (d.timetuple().tm_yday - 15) / 365.25)) / 2
        return t[0] + (t[2] - t[0]) * w, t[1] + (t[3] - t[1]) * w
    lo, hi = lo_hi(now.date())
    h = now.hour + now.minute / 60
    frac = (1 - math.cos(math.pi * (h - 5) / 10)) / 2 if 5 <= h <= 15 else (1 + math.cos(math.pi * ((h - 15) % 24) / 14)) / 2
    fc = ''.join('<yweather:forecast day="%s" date="%s" low="%d" high="%d" text="%s" code="%d" />\n' % (
        d.strftime('%a'), d.strftime('%d %b %Y').lstrip('0'), deg(lo_hi(d)[0]), deg(lo_hi(d)[1]), WX[wx(d)], wx(d))
        for d in (now.date() + dt.timedelta(i) for i in range(5)))
    where, k = '%s, %s' % (c['n'], c['sc'] or c['co']), wx(now.date())
    body = ('<yweather:location city=%s region=%s country=%s/><yweather:units temperature="%s" distance="mi" pressure="in" speed="mph"/>'
            '<item><title>Conditions for %s at %s</title><geo:lat>%s</geo:lat><geo:long>%s</geo:long>\n'
            '<yweather:condition text="%s" code="%d" temp="%d" date="%s" />\n<description><![CDATA[Current Conditions: %s, %d %s]]>'
            '</description>\n%s<guid isPermaLink="false">%d_%s</guid></item>') % (
        quoteattr(c['n']), quoteattr(c['s'] or c['sc']), quoteattr(c['co']), 'CF'[not cel], escape(where), now.strftime('%I:%M %p'),
        c['la'], c['lo'], WX[k], k, deg(lo + (hi - lo) * frac), now.strftime('%a, %d %b %Y %I:%M %p ').replace(' 0', ' ') + 'GMT%+g' % offset(code, utcnow()),
        WX[k], deg(lo + (hi - lo) * frac), 'CF'[not cel], fc, c['woeid'], now.strftime('%Y_%m_%d_%H_%M'))
    return (rss % (escape(where), body)).encode()


# ---------- Google ----------
def miles(m, metric=False):
    if metric:
        return '%d m' % m if m < 1000 else '{:,.1f} km'.format(m / 1000) if m < 100000 else '{:,.0f} km'.format(m / 1000)
    mi = m / 1609.344
    return '%d ft' % round(m * 3.28084) if mi < 0.1 else '%.1f mi' % mi if mi < 100 else '{:,.0f} mi'.format(mi)


def span(s):
    mins = max(1, round(s / 60))
    d, h, mn = mins // 1440, mins // 60 % 24, mins % 60
    pl = lambda n, w: '%d %s%s' % (n, w, '' if n == 1 else 's')
    return pl(d, 'day') + (' ' + pl(h, 'hour') if h else '') if d else pl(h, 'hour') + (' ' + pl(mn, 'min') if mn else '') if h else pl(mn, 'min')


def directions(q):
    try:
        o, d = [[float(x) for x in q[k].split(',')][:2] for k in ('origin', 'destination')]
    except (KeyError, ValueError):
        return {'status': 'NOT_FOUND', 'routes': []}
    road, metric = hav(*o, *d) * 1.25, q.get('units') == 'metric'  # road ~ 1.25 x great circle
    if road > 5000000:
        return {'status': 'ZERO_RESULTS', 'routes': []}
    r = [math.radians(x) for x in o + d]
    brg = math.atan2(math.sin(r[3] - r[1]) * math.cos(r[2]), math.cos(r[0]) * math.sin(r[2]) - math.sin(r[0]) * math.cos(r[2]) * math.cos(r[3] - r[1]))
    head = 'north northeast east southeast south southwest west northwest'.split()[round(math.degrees(brg) % 360 / 45) % 8]
    ends = min(5000, road * 0.15)   # town streets at 40 km/h at both ends, highway at 90 km/h between
    pt = lambda f: {'lat': round(o[0] + (d[0] - o[0]) * f, 6), 'lng': round(o[1] + (d[1] - o[1]) * f, 6)}
    val = lambda m, s: {'distance': {'text': miles(m, metric), 'value': round(m)}, 'duration': {'text': span(s), 'value': round(s)}}
    steps, done = [], 0
    for m, kmh, text in ((ends, 40, 'Head <b>%s</b> on the local road' % head), (road - 2 * ends, 90, 'Continue <b>%s</b> on the highway' % head),
                         (ends, 40, 'Take the exit toward <b>%.4f,%.4f</b><div>Destination will be on the right</div>' % tuple(d))):
        steps.append(dict(val(m, m / kmh * 3.6), html_instructions=text, travel_mode='DRIVING',
                          start_location=pt(done / road if road else 0), end_location=pt((done + m) / road if road else 1)))
        done += m
    leg = dict(val(road, sum(s['duration']['value'] for s in steps)), steps=steps, start_address=q['origin'], end_address=q['destination'],
               start_location=pt(0), end_location=pt(1), via_waypoint=[])
    return {'status': 'OK', 'routes': [{'summary': 'Highway', 'legs': [leg], 'copyrights': 'Stand-in route', 'warnings': [], 'waypoint_order': []}]}


def nearby(q):
    try:
        lat, lon = [float(x) for x in q['location'].split(',')]
    except (KeyError, ValueError):
        return {'html_attributions': [], 'results': [], 'status': 'INVALID_REQUEST'}
    radius = min(num(q.get('radius'), 5000), 50000)
    want = set(filter(None, q.get('types', q.get('type', '')).split('|'))) or {'lodging', 'restaurant', 'food', 'movie_theater', 'car_rental'}
    types = {'restaurant': ['restaurant', 'food'], 'lodging': ['lodging'], 'movie_theater': ['movie_theater'], 'car_rental': ['car_rental']}
    res = []
    for kind, tl in types.items():
        if want & set(tl):
            for p in places_of(kind):
                dist = hav(lat, lon, p[6], p[7])
                if dist <= radius:
                    res.append((dist, {'name': p[4], 'vicinity': p[5], 'types': tl + ['establishment'],
                                       'geometry': {'location': {'lat': p[6], 'lng': p[7]}},
                                       'id': '%08x' % zlib.crc32(p[4].encode()), 'reference': p[4].replace(' ', '+'),
                                       'icon': 'https://maps.gstatic.com/mapfiles/place_api/icons/generic_business-71.png'}))
    res.sort(key=lambda r: r[0])
    return {'html_attributions': [], 'results': [r for d, r in res], 'status': 'OK' if res else 'ZERO_RESULTS'}


# ---------- images ----------
def png(w, h, px):
    raw = b''.join(b'\0' + bytes(px[y * w * 3:(y + 1) * w * 3]) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')


def favicon(code):
    code = item_code(code)
    if not code:
        return None
    h = zlib.crc32(code.encode())
    col, dark = bytes([h & 255, h >> 8 & 255, h >> 16 & 255]), bytes([(h & 255) // 2, (h >> 8 & 255) // 2, (h >> 16 & 255) // 2])
    return png(16, 16, b''.join(dark if x in (0, 15) or y in (0, 15) else col for y in range(16) for x in range(16)))


def track(q):
    """The flight's route on a w x h map: airports in red, the plane (where it is now) in yellow."""
    m = re.match(r'([A-Za-z]+)(\d+)$', q.get('flight', '').strip())
    now, legs = utcnow(), [f for f in FLIGHTS if m and f.car == carrier(m.group(1)) and f.no == int(m.group(2))]
    times = [(f,) + leg_on(f, (now + dt.timedelta(hours=offset(f.fr, now))).date())[2:] for f in legs]
    times = [t for t in times if t[1] <= now < t[2]] or times[:1]   # the leg in the air, else the first
    if not times:
        return None
    f, dep, arr = times[0]
    w, h = [int(min(max(num(q.get(k), dflt), 16), 1024)) for k, dflt in (('w', 320), ('h', 460))]
    a, b = AIRPORTS[f.fr], AIRPORTS[f.to]
    px = bytearray(bytes([200, 225, 245]) * (w * h))
    sc = min((w - 40) / max(abs(a['lo'] - b['lo']), 1e-6), (h - 40) / max(abs(a['la'] - b['la']), 1e-6))
    x0, y0, x1, y1 = w / 2 + (a['lo'] - b['lo']) * sc / 2, h / 2 - (a['la'] - b['la']) * sc / 2, w / 2 - (a['lo'] - b['lo']) * sc / 2, h / 2 + (a['la'] - b['la']) * sc / 2

    def dot(t, r, col):
        x, y = int(x0 + (x1 - x0) * t), int(y0 + (y1 - y0) * t)
        for yy in range(max(0, y - r), min(h, y + r + 1)):
            for xx in range(max(0, x - r), min(w, x + r + 1)):
                px[(yy * w + xx) * 3:(yy * w + xx) * 3 + 3] = col
    n = int(max(abs(x1 - x0), abs(y1 - y0), 1))
    for i in range(n + 1):
        dot(i / n, 0, b'\x20\x40\x90')
    dot(0, 3, b'\xc0\x20\x20')
    dot(1, 3, b'\xc0\x20\x20')
    dot(min(max((now - dep) / (arr - dep), 0), 1), 4, b'\xf0\xc0\x00')
    return png(w, h, px)


# ---------- recorded calls ----------
def record(path, q):
    with LOCK:
        CALLS.append({'path': path, 'query': q, 'time': utcnow().strftime('%Y-%m-%d %H:%M:%S')})
        n = len(CALLS)
    print('  recorded call %d: %s %s' % (n, path, json.dumps(q, sort_keys=True)), flush=True)
    return n


# ---------- dispatch ----------
JSON, XML, HTML, PNG = 'application/json', 'text/xml; charset=UTF-8', 'text/html; charset=UTF-8', 'image/png'


def airports_in(q):
    cc, st = q.get('countrycode', '').upper(), q.get('state', '').strip().lower()
    return [{'s_code': k, 's_title': a['n'], 's_city': CITIES[a['c']]['n'], 'wifi': a['wifi'], 's_mobile_url': a['w'] + '?view=mobile'}
            for k, a in sorted(AIRPORTS.items()) if CITIES[a['c']]['cc'] == cc and (not st or st in (CITIES[a['c']]['s'].lower(), CITIES[a['c']]['sc'].lower()))]


def served(q):
    c = carrier(q.get('airline'))
    return [{'s_code': k, 's_title': AIRPORTS[k]['n'], 's_city': CITIES[AIRPORTS[k]['c']]['n'], 's_country': CITIES[AIRPORTS[k]['c']]['co']}
            for k in sorted({x for f in FLIGHTS if f.car == c for x in (f.fr, f.to)})]


def items(q, path):
    r = lookup(q)
    if r is None and 'cityid' in q and re.search('(hotels|cars)', path.lower()):
        r = city_list(path.lower(), q)
    return r or []


def calls():
    with LOCK:
        return list(CALLS)


ROUTES = [  # (path pattern, matched case-insensitively at the end of the path; content type; answer from query and match)
    (r'/rpc/getairportfromcodes\.php', JSON, lambda q, m: [airport_obj(c) for c in find_airports(q)]),
    (r'/rpc/getairports\.php', JSON, lambda q, m: airports_in(q)),
    (r'/rpc/getairportdata\.php', JSON, lambda q, m: airport_data(q)),
    (r'/rpc/airports_served\.php', JSON, lambda q, m: served(q)),
    (r'/rpc/(getairlines|getagencies|gethotels|getcars)\.php', JSON, lambda q, m: items(q, m.group(0))),
    (r'/rpc/getcities\.php', JSON, lambda q, m: [city_obj(c) for c in find_cities(q)]),
    (r'/rpc/fa/fs\.php', JSON, lambda q, m: flight_status(q)),
    (r'/rpc/fa/flightschedulefa\.php', JSON, lambda q, m: schedule(q)),
    (r'/ajax/nextflight/from/([^/]+)/to/([^/]+)/response/json', JSON, lambda q, m: next_flights(m.group(1), m.group(2))),
    (r'/rpc/notify\.php', JSON, lambda q, m: {'status': 'success', 'action': q.get('action', ''), 'id': record(m.group(0), q)}),
    (r'/rpc/logit\.php', JSON, lambda q, m: {'status': 'ok', 'id': record(m.group(0), q)}),
    (r'/ajax/getflightstatusappscript/airline/([^/]+)/type/[^/]+', JSON, lambda q, m: status_script(m.group(1))),
    (r'/rpc/gethoteloffers\.php', JSON, lambda q, m: hotel_offers(q)),
    (r'/rpc/getcaroffers\.php', JSON, lambda q, m: car_offers(q)),
    (r'/rpc/getflightoffers\.php', JSON, lambda q, m: flight_offers(q)),
    (r'/rpc/getscript\.php', JSON, lambda q, m: script(q)),
    (r'/rpc/fa/trackflight\.php', PNG, lambda q, m: track(q)),
    (r'/assets/images/favicons/([^/]+)\.png', PNG, lambda q, m: favicon(m.group(1))),
    (r'/arrivals\.php', HTML, lambda q, m: board(q)),
    (r"^/v1/places\.q\((.*)\)", JSON, lambda q, m: places_q(unquote_plus(m.group(1)).strip("'\""))),
    (r'^/forecastrss', XML, lambda q, m: weather(q)),
    (r'^/maps/api/directions/json', JSON, lambda q, m: directions(q)),
    (r'^/maps/api/place/nearbysearch/json', JSON, lambda q, m: nearby(q)),
    (r'^/stub/calls', JSON, lambda q, m: calls()),  # for tests: what notify.php and logit.php recorded
]


def route(path, q):
    """(content type, body) for a request, whatever the host; (None, None) for an unknown path or item."""
    for rx, ctype, answer in ROUTES:
        m = re.search(rx + '$', path.rstrip('/'), re.I)
        if m:
            body = answer(q, m)
            return (ctype, body) if body is not None else (None, None)
    return None, None


class Handler(BaseHTTPRequestHandler):
    def handle_one(self):
        u = urlsplit(self.path)
        n = int(self.headers.get('Content-Length') or 0)
        data = self.rfile.read(n).decode('utf-8', 'replace') if n else ''
        q = {k: v[0] for k, v in parse_qs(u.query, keep_blank_values=True).items()}
        if data and 'json' not in (self.headers.get('Content-Type') or ''):
            q.update({k: v[0] for k, v in parse_qs(data, keep_blank_values=True).items()})
        try:
            ctype, body = route(u.path, q)
            status = 200
        except Exception as e:  # a bug here must not kill the server; tell the client
            ctype, body, status = JSON, {'error': repr(e)}, 500
        if body is None:
            ctype, body, status = JSON, {'error': 'not found', 'path': u.path}, 404
        if ctype == JSON:
            body = json.dumps(body).encode()
        scheme = 'https' if isinstance(self.connection, ssl.SSLSocket) else 'http'
        print('%s %s://%s%s -> %d' % (self.command, scheme, self.headers.get('Host', '-'), self.path, status), flush=True)
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    do_GET = do_POST = do_HEAD = handle_one

    def log_message(self, *args):
        pass


class Server(ThreadingHTTPServer):
    daemon_threads, request_queue_size = True, 64

    def handle_error(self, request, client_address):
        print('  connection error from %s: %s' % (client_address[0], sys.exc_info()[1]), flush=True)


def hosts():
    names = []
    for line in open(os.path.join(HERE, 'hosts')):
        parts = line.split('#')[0].split()
        names += parts[1:]
    return [n for n in dict.fromkeys(names) if n != 'localhost']


def make_cert(run):
    os.makedirs(run, exist_ok=True)
    p12, pem = os.path.join(run, 'stub.p12'), os.path.join(run, 'stub.pem')
    for f in (p12, pem):
        if os.path.exists(f):
            os.remove(f)
    san = ','.join('dns:' + h for h in hosts())
    subprocess.run(['keytool', '-genkeypair', '-alias', 'stub', '-keyalg', 'RSA', '-keysize', '2048', '-validity', '3650',
                    '-dname', 'CN=stub', '-ext', 'SAN=' + san, '-keystore', p12, '-storetype', 'PKCS12',
                    '-storepass', 'changeit', '-keypass', 'changeit'], check=True, stdout=subprocess.DEVNULL)
    subprocess.run(['openssl', 'pkcs12', '-in', p12, '-nodes', '-passin', 'pass:changeit', '-out', pem], check=True,
                   stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    return p12, pem


def main():
    run = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, 'target', 'stub-server'))
    try:  # bind first: a second copy stops here, before touching RUN_DIR
        http, https = Server(('127.0.0.1', 80), Handler), Server(('127.0.0.1', 443), Handler)
    except OSError as e:
        sys.exit('stub server: cannot listen on 127.0.0.1:80 and :443 (in use, or not root): %s' % e)
    p12, pem = make_cert(run)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(pem)
    https.socket = ctx.wrap_socket(https.socket, server_side=True, do_handshake_on_connect=False)
    with open(os.path.join(run, 'server.pid'), 'w') as f:
        f.write('%d\n' % os.getpid())
    threads = [threading.Thread(target=s.serve_forever, daemon=True) for s in (http, https)]
    for t in threads:
        t.start()
    print('stub server listening on 127.0.0.1:80 (http) and 127.0.0.1:443 (https), pid %d, trust store %s' % (os.getpid(), p12), flush=True)
    try:
        for t in threads:
            t.join()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
