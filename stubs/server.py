#!/usr/bin/env python3
"""Stand-in for the app's back-end server, which can't be had: a small working replacement.

It answers every host name of the app's URLs (stubs/hosts maps them to 127.0.0.1) on port 80,
and on port 443 with the self-signed stubs/stub-cert.pem:
  POST /interactedApi/dispatcher            form field jsonString = {"serviceName", "userAccount", "params"}
  POST /multipart/inspectionUpload/{patrol,rectify}   photo uploads, kept in the state dir
  GET  /upload/...                          uploaded photos (state dir) and the seed photos (stubs/upload)
  GET  /clientversion/adroid_version2.json  the version held in the data
  GET|POST /help, /report                   the help page, and a report page that needs the login cookie
It works on the data file in memory (each start begins afresh from it): lists filter and sort as
their params say, what the app submits changes the data, and events leave messages for the users.
Run as root (ports 80 and 443): python3 stubs/server.py [--data FILE] [--state-dir DIR] [--set PATH=VALUE]
"""
import argparse, datetime, email, email.policy, json, mimetypes, os, re, ssl, tempfile, threading, traceback, uuid
from http.cookies import SimpleCookie
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
UNDONE, DONE, PASS, REFUSE = '未整改', '已整改', '通过', '未通过'
STATUS_EN = {PASS: 'Approved', REFUSE: 'Refused', '': 'Pending'}
TASK_DESC = ('本次巡检共发现{1}项问题，已整改{2}项', '{1} issues found in this patrol, {2} rectified')
TASK_END_DESC = ('本次巡检共发现{1}项问题', '{1} issues found in this patrol')  # the close-task screen fills {1} only
DATA, SESSIONS, LOCK = {}, {}, threading.RLock()
STATE_DIR = ''


class Fail(Exception):
    def __init__(self, desc, desc_en):
        Exception.__init__(self, desc)
        self.desc, self.desc_en = desc, desc_en


def day(offset=0):
    return (datetime.date.today() + datetime.timedelta(days=offset)).isoformat()


def now():
    return datetime.datetime.now().strftime('%Y-%m-%d %H:%M')


def load(path, sets):
    """Reads the data file, puts in the --set values and turns 'today-N' dates into real ones."""
    data = json.load(open(path, encoding='utf-8'))
    for s in sets:
        keys, value = s.split('=', 1)
        node, keys = data, keys.split('.')
        for k in keys[:-1]:
            node = node[int(k)] if isinstance(node, list) else node[k]
        node[int(keys[-1]) if isinstance(node, list) else keys[-1]] = value

    def dates(v):
        if isinstance(v, dict):
            return dict((k, dates(x)) for k, x in v.items())
        if isinstance(v, list):
            return [dates(x) for x in v]
        m = re.match(r'today([+-]\d+)?', v) if isinstance(v, str) else None
        return day(int(m.group(1) or 0)) + v[m.end():] if m else v
    return dates(data)


def find(kind, key, value):
    return next((x for x in DATA[kind] if x[key] == value), None)


def new_id(kind, key, prefix):
    return prefix + str(1 + max([int(x[key][len(prefix):]) for x in DATA[kind]] + [0]))


def num(ident):
    return int(re.sub(r'\D', '', ident) or 0)


def store_of(it):
    return find('stores', 'orgId', find('tasks', 'taskId', it['taskId'])['storeId'])


def person(employee_id):
    return find('users', 'employeeId', employee_id) or {'userName': '', 'userNameEn': '', 'userAccount': ''}


def visible(user):
    """The stores a user may see: all for a head-office user, else the user's own."""
    return [s['orgId'] for s in DATA['stores'] if user['isHead'] == 'Y' or s['orgId'] in user['stores']]


def standard(std_id):
    s = find('standards', 'id', std_id)
    zh, en = s['zh'].split('/', 3), s['en'].split('/', 3)
    return {'zh': zh, 'en': en, 'hierarchy': '/'.join(zh[:3]), 'hierarchyEn': '/'.join(en[:3])}


def message(account, text):
    DATA['messages'].append({'id': new_id('messages', 'id', 'M'), 'to': account, 'msgContent': text, 'msgTime': now(), 'sent': 'N'})


def date_status(it):
    if it['status'] != UNDONE or not it['deadline']:
        return ''
    left = (datetime.date.fromisoformat(it['deadline']) - datetime.date.today()).days
    return 'DQ' if left <= 0 else 'LQ' if left <= 2 else 'ZQ'


def item_row(it):
    task, st, std = find('tasks', 'taskId', it['taskId']), store_of(it), standard(it['standardId'])
    inspector, rectifier = person(task['inspector']), person(st['rectifier'])
    pending = any(d['itemId'] == it['id'] and d['status'] == '' for d in DATA['delays'])
    return {'rectifyID': it['id'], 'storeId': st['orgId'], 'storeName': st['shortName'], 'storeNameEn': st['enName'],
            'patrolStandardID': it['standardId'], 'patrolStandard': std['zh'][3], 'patrolStandardEn': std['en'][3],
            'rectifyCategory': std['hierarchy'], 'rectifyCategoryEn': std['hierarchyEn'],
            'patrolDesc': it['desc'], 'patrolDate': it['date'], 'patrolImages': it['images'],
            'inspectUser': inspector['userName'], 'inspectUserEn': inspector['userNameEn'], 'inspectUserId': task['inspector'],
            'rectifyType': task['patrolType'], 'days': it['days'],
            'isShowDelay': 'Y' if it['status'] == UNDONE and not pending else 'N',
            'rectifyPerson': rectifier['userName'], 'rectifyPersonEn': rectifier['userNameEn'],
            'rectifyStartDate': it['date'] if it['status'] else '', 'rectifyDate': it['deadline'],
            'rectifyDateStatus': date_status(it), 'rectifyStatus': it['status'], 'rectifyResultDesc': it['resultDesc'],
            'rectifyResultImages': it['resultImages'], 'rectifyOffDate': it['offDate'],
            'cleanPoint': it['clean'], 'conditionPoint': it['condition'], 'isFinished': task['isFinished']}


def task_row(t):
    items = [i for i in DATA['items'] if i['taskId'] == t['taskId']]
    st, inspector = find('stores', 'orgId', t['storeId']), person(t['inspector'])
    return {'taskId': t['taskId'], 'storeID': t['storeId'], 'storeName': st['shortName'], 'storeNameEn': st['enName'],
            'patrolDate': t['date'], 'patrolType': t['patrolType'], 'patrolPerson': inspector['userName'],
            'patrolIssueTotalNum': str(len(items)), 'rectifyCompleteNum': str(len([i for i in items if i['status'] == DONE])),
            'patrolTaskDesc': TASK_DESC[0], 'isFinished': t['isFinished']}


def date_ok(date, p):
    kind, span = p.get('patrolDateType', ''), {'today': 0, 'week': 6, 'month': 29}
    if kind in span:
        return day(-span[kind]) <= date[:10] <= day()
    if kind == 'detailMonth':
        return date.startswith(p.get('patrolMonth', ''))
    return True


def task_ok(t, p, user):
    return (t['storeId'] in visible(user) and p.get('storeId', '') in ('', t['storeId']) and p.get('taskId', '') in ('', t['taskId'])
            and p.get('patrolType', '') in ('', '0', t['patrolType']) and p.get('isFinished', '') in ('', t['isFinished']))


def item_ok(it, p, user):
    """type=rectify: only items that need rectification; isChecked Y/N: rectified or not."""
    checked = {'Y': [DONE], 'N': [UNDONE]}.get(p.get('isChecked', ''), [DONE, UNDONE, ''])
    return (task_ok(find('tasks', 'taskId', it['taskId']), p, user) and (p.get('type') != 'rectify' or it['status'])
            and it['status'] in checked and date_ok(it['date'], p))


def ordered(rows, p, keys):
    """Sorts by orderBy (keys maps it to a sort key; inspect_time first) and orderType, then by id."""
    key = keys.get(p.get('orderBy', ''), keys['inspect_time'])
    rows = sorted(rows, key=lambda r: (key(r), num(r.get('rectifyID') or r.get('taskId'))), reverse=p.get('orderType') == 'DESC')
    return rows[:5] if p.get('isIndex') == 'Y' else rows


ITEM_ORDER = {'inspect_time': lambda r: r['patrolDate'], 'category': lambda r: r['rectifyCategory'],
              'link_status': lambda r: ([UNDONE, DONE, ''].index(r['rectifyStatus']), ['DQ', 'LQ', 'ZQ', ''].index(r['rectifyDateStatus']))}
TASK_ORDER = {'inspect_time': lambda r: r['patrolDate'],
              'link_status': lambda r: (r['isFinished'], r['rectifyCompleteNum'] == r['patrolIssueTotalNum'])}


def own_open_item(user, item_id):
    it = find('items', 'id', item_id)
    task = it and find('tasks', 'taskId', it['taskId'])
    if not it or task['inspector'] != user['employeeId'] or task['isFinished'] == 'Y':
        raise Fail('只能修改本人未完结的巡检项目', 'Only your own unfinished patrol items can be changed')
    return it


def need(p, *keys):
    for k in keys:
        if not p.get(k, '').strip():
            raise Fail('缺少参数' + k, 'Missing ' + k)


# ---- the services, by name: each takes (user, params) and returns the rltInfo payload ----

def login(user, p):
    u = find('users', 'userAccount', p.get('userAccount', ''))
    if not u or u['userPassword'] != p.get('userPassword'):
        raise Fail('账号或密码错误', 'Wrong account or password')
    token = uuid.uuid4().hex
    SESSIONS[token] = u['userAccount']
    return dict([(k, v) for k, v in u.items() if k not in ('userPassword', 'stores')], certifiedValue=token)


def logout(user, p):
    for token in [t for t, a in SESSIONS.items() if a == user['userAccount']]:
        del SESSIONS[token]
    return {}


def stores(user, p):
    area, name = p.get('provinceCode', ''), p.get('hotelName', '').lower()
    return {'hotelList': [dict((k, s[k]) for k in ('orgId', 'shortName', 'enName', 'businessArea'))
                          for s in DATA['stores'] if s['orgId'] in visible(user) and s['businessArea'].startswith(area)
                          and (name in s['shortName'].lower() or name in s['enName'].lower())]}


def record_list(user, p):
    """Tasks by their own fields and date; type=rectify keeps those with an item that matches."""
    q = dict(p, patrolDateType='')
    tasks = [t for t in DATA['tasks'] if task_ok(t, p, user) and date_ok(t['date'], p) and (p.get('type') != 'rectify'
             or any(item_ok(i, q, user) for i in DATA['items'] if i['taskId'] == t['taskId']))]
    return {'patrolList': ordered([task_row(t) for t in tasks], p, TASK_ORDER)}


def rectify_list(user, p):
    return {'rectifyList': ordered([item_row(i) for i in DATA['items'] if item_ok(i, p, user)], p, ITEM_ORDER)}


def task_detail(user, p):
    q = dict(p, patrolDateType='', storeId='', patrolType='', isIndex='N')
    return {'patrolTaskDesc': TASK_DESC[0], 'patrolTaskDescEn': TASK_DESC[1],
            'patrolList': ordered([item_row(i) for i in DATA['items'] if item_ok(i, q, user)], q, ITEM_ORDER)}


def del_details(user, p):
    ids = [i for i in p.get('detailId', '').split(',') if i]
    doomed = [own_open_item(user, i) for i in ids]
    if not doomed:
        raise Fail('没有要删除的项目', 'Nothing to delete')
    DATA['items'] = [i for i in DATA['items'] if i not in doomed]
    DATA['delays'] = [d for d in DATA['delays'] if d['itemId'] not in ids]
    return {'statusDesc': '删除成功', 'statusDescEn': 'Deleted'}


def update_detail(user, p):
    it = own_open_item(user, p.get('detailId', ''))
    need(p, 'patrolDesc')
    if p.get('patrolItemID') and not find('standards', 'id', p['patrolItemID']):
        raise Fail('检查标准不存在', 'Unknown standard')
    it['standardId'] = p.get('patrolItemID') or it['standardId']
    it.update(desc=p['patrolDesc'].strip(), clean=p.get('cleanPoint', ''), condition=p.get('conditionPoint', ''))
    set_deadline(it, p.get('timeLimit', '').strip())
    return {'statusDesc': '修改成功', 'statusDescEn': 'Saved'}


def set_deadline(it, days):
    """An item with a time limit needs rectification by its patrol date plus that many days."""
    if days and not days.isdigit():
        raise Fail('整改期限无效', 'Invalid time limit')
    if it['status'] != DONE:
        it.update(days=days, status=UNDONE if days else '',
                  deadline=(datetime.date.fromisoformat(it['date']) + datetime.timedelta(days=int(days))).isoformat() if days else '')


def rectify_user(user, p):
    it = find('items', 'id', p.get('rectifyID', ''))
    if not it:
        raise Fail('项目不存在', 'Unknown item')
    rectifier = person(store_of(it)['rectifier'])
    return {'userName': rectifier['userName'], 'userNameEn': rectifier['userNameEn']}


def delay_count(user, p):
    return {'delayNum': str(len([d for d in DATA['delays'] if d['itemId'] == p.get('rectifyID')]))}


def apply_postpone(user, p):
    it, days = find('items', 'id', p.get('rectifyID', '')), p.get('rectifyDelayTime', '').strip()
    need(p, 'rectifyDelayDesc')
    if not it or item_row(it)['isShowDelay'] != 'Y':
        raise Fail('该项目不能申请延期', 'No delay can be requested for this item')
    if not days.isdigit() or int(days) < 1:
        raise Fail('延期天数无效', 'Invalid number of days')
    DATA['delays'].append({'recordId': new_id('delays', 'recordId', 'L'), 'itemId': it['id'], 'applicant': user['employeeId'],
                           'applyDate': day(), 'delayDays': str(int(days)), 'delayReason': p['rectifyDelayDesc'].strip(),
                           'status': '', 'checker': '', 'checkDate': '', 'checkReason': ''})
    row = item_row(it)
    for u in DATA['users']:
        if 'LOCAL-YQSH' in u['permissionList'] and row['storeId'] in visible(u) and u is not user:
            message(u['userAccount'], '%s申请延期%s天：%s %s' % (user['userName'], int(days), row['storeName'], row['patrolStandard']))
    return {'statusDesc': '申请已提交', 'statusDescEn': 'Request submitted'}


def delays_of(user, decided):
    rows = [d for d in DATA['delays'] if (d['status'] != '') == decided and store_of(find('items', 'id', d['itemId']))['orgId'] in visible(user)]
    return sorted(rows, key=lambda d: (d['checkDate'] if decided else d['applyDate'], num(d['recordId'])), reverse=decided)


def delay_check_list(user, p):
    out = []
    for d in delays_of(user, False):
        it = find('items', 'id', d['itemId'])
        row, std, applicant = item_row(it), standard(it['standardId']), person(d['applicant'])
        until = datetime.date.fromisoformat(it['deadline']) + datetime.timedelta(days=int(d['delayDays']))
        out.append({'id': it['id'], 'itemId': it['standardId'], 'itemStandard': std['zh'][3], 'itemStandardEn': std['en'][3],
                    'typeHierarchy': std['hierarchy'], 'typeHierarchyEn': std['hierarchyEn'],
                    'storeName': row['storeName'], 'storeNameEn': row['storeNameEn'], 'applyDelayUser': d['applicant'],
                    'applyDelayUserName': applicant['userName'], 'applyDelayUserNameEn': applicant['userNameEn'],
                    'applyDelayTime': d['applyDate'], 'delayDays': d['delayDays'], 'delayReason': d['delayReason'],
                    'delayUntilTime': until.isoformat(), 'beginTime': it['date'], 'endTime': it['deadline'],
                    'imgNames': it['images'], 'inspectType': row['rectifyType'], 'inspectUserName': row['inspectUser'],
                    'resContent': it['desc'], 'takeUserId': store_of(it)['rectifier'], 'takeUserName': row['rectifyPerson'],
                    'reformUserId': store_of(it)['rectifier'], 'reformUserName': row['rectifyPerson'], 'reformUserNameEn': row['rectifyPersonEn']})
    return {'delayCheckList': out}


def check_delay(user, p):
    d = next((d for d in DATA['delays'] if d['itemId'] == p.get('id') and d['status'] == ''), None)
    if not d:
        raise Fail('没有待审核的延期申请', 'No pending delay request')
    it = find('items', 'id', d['itemId'])
    d.update(status=REFUSE if p.get('flag') == 'N' else PASS, checker=user['employeeId'], checkDate=day(), checkReason=p.get('reason', ''))
    if d['status'] == PASS:
        it['deadline'] = (datetime.date.fromisoformat(it['deadline']) + datetime.timedelta(days=int(d['delayDays']))).isoformat()
    row = item_row(it)
    message(person(d['applicant'])['userAccount'], '您的延期申请%s：%s %s' % ('已通过' if d['status'] == PASS else '未通过', row['storeName'], row['patrolStandard']))
    return {}


def check_record(user, p):
    return {'checkList': [{'recordId': d['recordId'], 'rectifyId': d['itemId'], 'applyUserName': person(d['applicant'])['userName'],
                           'applyUserNameEn': person(d['applicant'])['userNameEn'], 'applyDate': d['applyDate'],
                           'checkDate': d['checkDate'], 'status': d['status']} for d in delays_of(user, True)]}


def delay_detail(user, p):
    d = find('delays', 'recordId', p.get('recordId', ''))
    if not d:
        raise Fail('延期记录不存在', 'Unknown delay record')
    it = find('items', 'id', d['itemId'])
    row = item_row(it)
    return {'org': {'orgName': row['storeName'], 'orgNameEn': row['storeNameEn']},
            'dealyDetail': {'rectifyCategory': row['rectifyCategory'], 'rectifyCategoryEn': row['rectifyCategoryEn'],
                            'patrolStandard': row['patrolStandard'], 'patrolStandardEn': row['patrolStandardEn'],
                            'patrolDesc': it['desc'], 'inspectDate': it['date'], 'rectifyDate': it['deadline'],
                            'rectifyType': row['rectifyType'], 'delayReason': d['delayReason'], 'delayDays': d['delayDays'],
                            'applayDate': d['applyDate'], 'checkDate': d['checkDate'], 'checkStatus': d['status'],
                            'checkReason': d['checkReason'], 'patrolImages': it['images']}}


def last_delay(user, p):
    """The latest delay request of an item and its verdict (all empty when there is none)."""
    ds = [d for d in DATA['delays'] if d['itemId'] == p.get('rectifyID')]
    if not ds:
        return {'delay': dict.fromkeys(['checkName', 'checkNameEn', 'checkStatus', 'checkStatusEn', 'checkDate', 'delayReason'], '')}
    d, checker = ds[-1], person(ds[-1]['checker'])
    return {'delay': {'checkName': checker['userName'], 'checkNameEn': checker['userNameEn'], 'checkStatus': d['status'] or '待审核',
                      'checkStatusEn': STATUS_EN[d['status']], 'checkDate': d['checkDate'], 'delayReason': d['delayReason']}}


def finish_list(user, p):
    tasks = [t for t in DATA['tasks'] if t['inspector'] == user['employeeId'] and t['isFinished'] == 'N']
    return {'taskList': [task_row(t) for t in sorted(tasks, key=lambda t: (t['date'], num(t['taskId'])), reverse=True)]}


def task_desc(user, p):
    if not find('tasks', 'taskId', p.get('taskId', '')):
        raise Fail('任务不存在', 'Unknown task')
    return {'patrolTaskDesc': TASK_END_DESC[0], 'patrolTaskDescEn': TASK_END_DESC[1]}


def submit_task(user, p):
    t = find('tasks', 'taskId', p.get('taskId', ''))
    if not t or t['inspector'] != user['employeeId'] or t['isFinished'] == 'Y':
        raise Fail('只能完结本人未完结的任务', 'Only your own unfinished tasks can be closed')
    if t['patrolType'] == '1':
        raise Fail('临时抽检不需完结', 'Spot checks are not closed')
    t['isFinished'] = 'Y'
    return {'statusDesc': '任务已完结', 'statusDescEn': 'Task closed'}


def feedback_list(status):
    def service(user, p):
        rows = [f for f in DATA['feedback'] if f['status'] == status and f['storeId'] in visible(user)]
        return {'feedBackList': [dict([(k, v) for k, v in f.items() if k != 'storeId'], orgName=find('stores', 'orgId', f['storeId'])['shortName'])
                                 for f in sorted(rows, key=lambda f: (f['subTimeStr'], num(f['id'])), reverse=True)]}
    return service


def reply_feedback(user, p):
    f = find('feedback', 'id', p.get('id', ''))
    need(p, 'replyContent')
    if not f or f['status'] != '0':
        raise Fail('该反馈已回复或不存在', 'This feedback is answered or unknown')
    f.update(status='1', replyContent=p['replyContent'].strip(), replyUserName=user['userName'], replyTimeStr=now())
    return {'statusDesc': '回复成功', 'statusDescEn': 'Replied'}


def item_sync(user, p):
    since, rows = p.get('latestTime', ''), {'zh': [], 'en': []}
    if not since or since < DATA['standardsDate']:
        for s in DATA['standards']:
            for lang in rows:
                t = s[lang].split('/', 3)
                rows[lang].append({'id': s['id'], 'type1': t[0], 'type2': t[1], 'type3': t[2], 'hierarchy': '/'.join(t[:3]),
                                   'itemStandard': t[3], 'cleanScore': s['cleanScore'], 'conditonScore': s['conditonScore'],
                                   'inspectType': s['inspectType']})
    return {'syncDate': DATA['standardsDate'], 'inspectionItemList_zh': rows['zh'], 'inspectionItemList_en': rows['en']}


def pull_messages(user, p):
    out = [m for m in DATA['messages'] if m['to'] == user['userAccount'] and m['sent'] == 'N']
    for m in out:
        m['sent'] = 'Y'
    return {'msgList': [{'id': m['id'], 'msgContent': m['msgContent'], 'msgTime': m['msgTime']} for m in out]}


def submit_patrol(user, p):
    need(p, 'patrolStoreID', 'patrolItemID', 'patrolDesc', 'patrolInspectType')
    st, kind = find('stores', 'orgId', p['patrolStoreID']), p['patrolInspectType']
    if not st or not find('standards', 'id', p['patrolItemID']) or kind not in ('1', '2', '3'):
        raise Fail('酒店、检查标准或巡检类型无效', 'Unknown hotel, standard or patrol type')
    t = next((t for t in DATA['tasks'] if (t['storeId'], t['patrolType'], t['inspector'], t['isFinished'])
              == (st['orgId'], kind, user['employeeId'], 'N')), None)
    if not t:
        t = {'taskId': new_id('tasks', 'taskId', 'T'), 'storeId': st['orgId'], 'patrolType': kind, 'inspector': user['employeeId'], 'isFinished': 'N'}
        DATA['tasks'].append(t)
    t['date'] = day()
    it = {'id': new_id('items', 'id', 'D'), 'taskId': t['taskId'], 'standardId': p['patrolItemID'], 'desc': p['patrolDesc'].strip(),
          'date': day(), 'clean': p.get('cleanPoint', ''), 'condition': p.get('conditionPoint', ''), 'images': '',
          'status': '', 'resultDesc': '', 'resultImages': '', 'offDate': ''}
    set_deadline(it, p.get('timeLimit', '').strip())
    DATA['items'].append(it)
    if it['status']:
        message(person(st['rectifier'])['userAccount'], '您有1条新的整改任务：%s %s' % (st['shortName'], standard(it['standardId'])['zh'][3]))
    return {'patrolInspectDetailID': it['id']}


def submit_rectify(user, p):
    it = find('items', 'id', p.get('rectifyID', ''))
    need(p, 'rectifyDesc')
    if not it or not it['status']:
        raise Fail('该项目不需整改', 'This item needs no rectification')
    first = it['status'] == UNDONE
    it.update(status=DONE, resultDesc=p['rectifyDesc'].strip(), offDate=it['offDate'] or day())
    if first:
        row = item_row(it)
        message(person(find('tasks', 'taskId', it['taskId'])['inspector'])['userAccount'],
                '%s已完成整改：%s %s' % (user['userName'], row['storeName'], row['patrolStandard']))
    return {}


SERVICES = {
    'appLoginService.login': login, 'appLoginService.logout': logout,
    'appInteractionService.getPassivityStoreByUserId': stores,
    'appInteractionService.inspectionRecordList': record_list, 'appInteractionService.rectifyList': rectify_list,
    'appInteractionService.taskDetail': task_detail, 'appInteractionService.delDetails': del_details,
    'appInteractionService.updateDetail': update_detail, 'appInteractionService.rectifyUser': rectify_user,
    'appInteractionService.applyPostpone': apply_postpone,
    'appInteractionService.inspectExecSubFirst': submit_patrol, 'appInteractionService.rectifySumbmit': submit_rectify,
    'appDelayInspectService.getDelayCount': delay_count, 'appDelayInspectService.getAlreadyDelayInspect': delay_detail,
    'appDelayInspectService.getLastDelayInspect': last_delay,
    'planExecuteService.getDelayCheckList': delay_check_list, 'planExecuteService.checkDelay': check_delay,
    'planExecuteService.checkRecord': check_record,
    'appInspectTaskService.goFinishInspect': finish_list, 'appInspectTaskService.getTaskDetailDesc': task_desc,
    'appInspectTaskService.submitTask': submit_task,
    'appFeedBackService.waitDealList': feedback_list('0'), 'appFeedBackService.alreadyDealList': feedback_list('1'),
    'appFeedBackService.replyFeedBack': reply_feedback,
    'appInteractionItemSyncService.interactionItemSync': item_sync, 'appGetMsgService.pullMsgList': pull_messages,
}


def dispatch(form):
    """Answers one jsonString envelope: rltFlag, and rltInfo with status, statusDesc(En) and the payload."""
    try:
        env = json.loads(form.get('jsonString', [''])[0])
        name, p = env.get('serviceName', ''), dict((k, '' if v is None else str(v)) for k, v in (env.get('params') or {}).items())
        user = find('users', 'userAccount', env.get('userAccount') or '')
        if name not in SERVICES:
            raise Fail('未知服务' + name, 'Unknown service ' + name)
        if not user and name not in ('appLoginService.login', 'appInteractionItemSyncService.interactionItemSync'):
            raise Fail('用户不存在', 'Unknown user')
        info = dict({'status': 'success', 'statusDesc': '操作成功', 'statusDescEn': 'OK'}, **SERVICES[name](user, p))
        return {'rltFlag': True, 'rltInfo': info}
    except Fail as e:
        return {'rltFlag': True, 'rltInfo': {'status': 'fail', 'statusDesc': e.desc, 'statusDescEn': e.desc_en}}
    except Exception as e:
        traceback.print_exc()
        return {'rltFlag': False, 'rltInfo': {'status': 'fail', 'statusDesc': '请求有误', 'statusDescEn': 'Bad request: %r' % e}}


def upload(kind, body, ctype):
    """Keeps one photo of a patrol item or a rectification and adds its path to the item."""
    msg = email.message_from_bytes(b'Content-Type: ' + ctype.encode() + b'\r\n\r\n' + body, policy=email.policy.HTTP)
    fields, photo = {}, None
    for part in msg.iter_parts():
        if part.get_filename():
            photo = (part.get_filename(), part.get_payload(decode=True))
        else:
            fields[part.get_param('name', header='content-disposition')] = part.get_payload(decode=True).decode('utf-8', 'replace')
    item_id, old = (fields.get('patrolInspectDetailID'), fields.get('patrolImageOldName')) if kind == 'patrol' else (fields.get('rectifyID'), fields.get('imageOldName'))
    it = find('items', 'id', item_id or '')
    if not it or not photo:
        return {'status': 'fail', 'statusDesc': '项目不存在或没有图片'}
    key, done = (kind, it['id'], old or photo[0]), DATA.setdefault('_uploads', {})
    if key not in done:
        field = 'images' if kind == 'patrol' else 'resultImages'
        ext = os.path.splitext(photo[0])[1].lower() or '.jpg'
        done[key] = '/upload/%s/%s_%d%s' % (kind, it['id'], len([x for x in it[field].split(',') if x]) + 1, ext)
        os.makedirs(os.path.join(STATE_DIR, 'upload', kind), exist_ok=True)
        open(os.path.join(STATE_DIR, done[key][1:]), 'wb').write(photo[1])
        it[field] = ','.join([x for x in it[field].split(',') if x] + [done[key]])
    return {'status': 'success', 'statusDesc': '上传成功', 'imageUrl': done[key]}


def page(title, body):
    return ('<html><head><meta charset="utf-8"><title>%s</title></head><body><h1>%s</h1>%s</body></html>' % (title, title, body)).encode('utf-8')


def help_page():
    rows = ''.join('<li>%s / %s</li>' % (u, e) for u, e in [
        ('巡检：选择巡检类型与酒店，逐项记录问题、照片、语音与评分', 'Patrol: pick a type and a hotel, record each issue with photos, a voice note and scores'),
        ('整改：处理待整改项目，上传整改照片与说明，可申请延期', 'Rectify: handle pending items with photos and a note, or ask for a delay'),
        ('草稿箱：未上传的记录保存在草稿箱，联网后上传', 'Draft box: records wait there until they are uploaded'),
        ('消息：整改、延期审核等事件会推送消息', 'Messages: rectifications and delay decisions send messages')])
    return page('帮助中心 / Help', '<ul>%s</ul>' % rows)


def report_page(cookie):
    jar = SimpleCookie(cookie or '')
    user = find('users', 'userAccount', SESSIONS.get(jar['JSESSIONID'].value if 'JSESSIONID' in jar else '', ''))
    if not user:
        return page('巡检报表 / Report', '<p>请先登录 / Please log in</p>')
    rows = ''
    for sid in visible(user):
        items = [i for i in DATA['items'] if store_of(i)['orgId'] == sid]
        rows += '<tr><td>%s</td><td>%d</td><td>%d</td><td>%d</td><td>%d</td></tr>' % (
            find('stores', 'orgId', sid)['shortName'], len([t for t in DATA['tasks'] if t['storeId'] == sid]), len(items),
            len([i for i in items if i['status'] == DONE]), len([i for i in items if i['status'] == UNDONE]))
    return page('巡检报表 / Report', '<p>%s</p><table border="1"><tr><th>酒店 Hotel</th><th>任务 Tasks</th><th>问题 Issues</th>'
                '<th>已整改 Rectified</th><th>未整改 Pending</th></tr>%s</table>' % (user['userName'], rows))


class Handler(BaseHTTPRequestHandler):
    def send(self, body, ctype='application/json;charset=UTF-8', code=200, cookie=None):
        if not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        if cookie:
            self.send_header('Set-Cookie', 'JSESSIONID=%s; Path=/' % cookie)
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = urlsplit(self.path).path
        with LOCK:
            if path == '/clientversion/adroid_version2.json':
                return self.send(DATA['version'])
            if path in ('/help', '/report'):
                return self.send(help_page() if path == '/help' else report_page(self.headers.get('Cookie')), 'text/html;charset=UTF-8')
        if path.startswith('/upload/') and '..' not in path:
            for root in (STATE_DIR, HERE):
                if os.path.isfile(os.path.join(root, path[1:])):
                    return self.send(open(os.path.join(root, path[1:]), 'rb').read(), mimetypes.guess_type(path)[0] or 'image/jpeg')
        self.send({'status': 'fail', 'statusDesc': 'not found'}, code=404)

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        path = urlsplit(self.path).path
        with LOCK:
            if path == '/interactedApi/dispatcher':
                answer = dispatch(parse_qs(body.decode('latin-1'), encoding='utf-8'))
                info = answer['rltInfo']
                return self.send(answer, cookie=info.get('certifiedValue') if info.get('status') == 'success' else None)
            if path.startswith('/multipart/inspectionUpload/'):
                return self.send(upload(path.rsplit('/', 1)[1], body, self.headers.get('Content-Type', '')))
        self.do_GET()


def main():
    global DATA, STATE_DIR
    ap = argparse.ArgumentParser(description='Stand-in for the app back-end.')
    ap.add_argument('--data', default=os.path.join(HERE, 'data.json'))
    ap.add_argument('--state-dir', help='where uploaded photos go (default: a new temporary folder)')
    ap.add_argument('--set', action='append', default=[], metavar='PATH=VALUE', help='change one data value, e.g. version.version=9.9')
    ap.add_argument('--bind', default='127.0.0.1')
    args = ap.parse_args()
    DATA = load(args.data, args.set)
    STATE_DIR = args.state_dir or tempfile.mkdtemp(prefix='stub-state-')
    plain, secure = ThreadingHTTPServer((args.bind, 80), Handler), ThreadingHTTPServer((args.bind, 443), Handler)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(os.path.join(HERE, 'stub-cert.pem'), os.path.join(HERE, 'stub-key.pem'))
    secure.socket = ctx.wrap_socket(secure.socket, server_side=True)
    threading.Thread(target=secure.serve_forever, daemon=True).start()
    print('stub back-end on %s:80 and :443, photos in %s' % (args.bind, STATE_DIR), flush=True)
    plain.serve_forever()


if __name__ == '__main__':
    main()
