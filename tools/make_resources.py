"""Make the game's resources under src/main/resources/.

Writes:
  - PNG images (logo, ui, icon, mainui, bg): blank placeholders, each a flat
    single-colour (or fully transparent) RGBA image of the size the code uses;
  - sprite files /sp/*.bin: a small header plus one blank placeholder PNG sheet;
  - /sound/0.mid: a tiny Standard MIDI File (format 0, a few notes);
  - game data /bin/*.bin in Java DataOutputStream format (big-endian).
All art is blank placeholder art: no drawings, no text in images.
Run:  python3 tools/make_resources.py   (standard library only)
"""
import os
import struct
import zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')
MADE = []

# ---- DataOutputStream helpers ----
def b(v): return struct.pack('>b', v)
def s(v): return struct.pack('>h', v)
def i(v): return struct.pack('>i', v)

def utf(text):
    """Java modified UTF-8: 2-byte length, then UTF-8 (NUL as C0 80, BMP only)."""
    assert all(ord(c) <= 0xFFFF for c in text)
    data = text.encode('utf-8').replace(b'\x00', b'\xc0\x80')
    return struct.pack('>H', len(data)) + data

def save(path, data):
    full = os.path.join(ROOT, path.lstrip('/'))
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, 'wb') as f:
        f.write(data)
    MADE.append(path)

# ---- PNG: RGBA 8-bit (colour type 6), flat fill ----
def png(w, h, rgba):
    def chunk(tag, body):
        return struct.pack('>I', len(body)) + tag + body + struct.pack('>I', zlib.crc32(tag + body))
    row = b'\x00' + bytes(rgba) * w
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(row * h, 9)) + chunk(b'IEND', b''))

CLEAR = (0, 0, 0, 0)
BASE = {'logo': (70, 80, 100), 'ui': (110, 95, 80), 'icon': (90, 110, 85), 'mainui': (85, 85, 115),
        'bg': (95, 120, 100), 'sp': (120, 90, 90), 'menu': (100, 100, 80)}

def colour(group, n):
    r, g, bl = BASE[group]
    d = 10 * (n % 5)  # vary a little inside a group
    return (r + d, g + d // 2, bl + d, 255)

def image(path, w, h, group, n=0, clear=False):
    save(path, png(w, h, CLEAR if clear else colour(group, n)))

def images():
    image('/logo/pslogo.png', 240, 320, 'logo')
    image('/logo/pslogo1.png', 240, 320, 'logo', clear=True)
    for n in range(4):
        image('/logo/a_%d.png' % n, 40, 20, 'logo', n + 1)
    image('/logo/a_4.png', 120, 60, 'logo', 4)
    mu = [(60, 40), (120, 50), (12, 12), (90, 16), (16, 16), (8, 10), (60, 6), (16, 16), (30, 16)] + [(48, 48)] * 4
    for n, (w, h) in enumerate(mu):
        image('/ui/mu%d.png' % n, w, h, 'ui', n)
    for n, (w, h) in enumerate([(64, 16), (32, 16), (144, 16), (48, 16)]):
        image('/ui/tb%d.png' % n, w, h, 'ui', n + 1)
    for n in range(5):
        image('/ui/num%d.png' % n, 60, 7, 'ui', n + 2)
    for name, w, h, n in (('mark0', 6, 7, 3), ('mark1', 6, 7, 4), ('frame0', 8, 8, 4), ('frame1', 8, 8, 0),
                          ('shadow', 20, 6, 0), ('bshadow', 28, 8, 1), ('head', 24, 12, 2)):
        image('/ui/%s.png' % name, w, h, 'ui', n)
    for n in range(3):
        image('/ui/head%d.png' % n, 24, 16, 'ui', n + 3)
    for n in range(6):
        w, h = {2: (24, 22), 4: (90, 60), 5: (6, 8)}.get(n, (16, 16))
        image('/ui/ui%d.png' % n, w, h, 'ui', n)
    for prefix, count in (('i', 2), ('s', 4), ('w', 3), ('a', 4)):
        for n in range(count):
            image('/icon/%s%d.png' % (prefix, n), 20, 20, 'icon', n + 'iswa'.index(prefix))
    image('/mainui/u3.png', 240, 22, 'mainui', 0)
    image('/mainui/u4.png', 240, 56, 'mainui', 2)
    image('/bg/p1.png', 60, 80, 'bg', 0)
    image('/bg/p2.png', 60, 80, 'bg', 2)

# ---- sprites: byte actions, byte frames, short ax, short ay, PNG sheet ----
def sprite(name, actions, frames, cw, ch, ax, ay, n=0, clear=False, group='sp'):
    sheet = png(frames * cw, actions * ch, CLEAR if clear else colour(group, n))
    save('/sp/%s.bin' % name, b(actions) + b(frames) + s(ax) + s(ay) + sheet)

def sprites():
    sprite('mainmenu0', 9, 1, 120, 160, 60, 80, group='menu')
    for n, (name, frames) in enumerate((('menu0', 5), ('menu1', 5), ('menu4', 6))):
        sprite(name, 1, frames, 176, 208, 88, 104, n + 3, group='menu')
    sprite('menu5', 1, 3, 100, 80, 50, 40, 2, group='menu')
    for n, name in enumerate(['npc2', 'npc3', 'npc5', 'npc6', 'npc25', 'role1', 'role2', 'role3']):
        sprite(name, 8, 2, 20, 30, 10, 30, n)
    for n in (1, 2, 3):
        sprite('battle%d' % n, 9, 3, 32, 40, 16, 40, n + 1)
    for n in range(1, 37):
        sprite('skill%d' % n, 1, 3, 40, 40, 20, 40, (n - 1) // 12 + 2)
    sprite('effect0', 10, 2, 16, 16, 8, 16, 4)

# ---- sound: format 0 SMF, one track ----
def sound():
    ev = b'\x00\xff\x51\x03\x07\xa1\x20' + b'\x00\xc0\x00'  # tempo 120 bpm, piano
    for note in (60, 62, 64, 60, 64, 65, 67):
        ev += bytes([0, 0x90, note, 96, 96, 0x80, note, 0])  # on, 96 ticks later off
    ev += b'\x00\xff\x2f\x00'
    save('/sound/0.mid', b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(ev)) + ev)

# ---- data ----
def no_suffix_clash(names):
    assert len(set(names)) == len(names), 'duplicate names'
    for x in names:
        for y in names:
            assert x == y or not x.endswith(y), '%s ends with %s' % (x, y)

RENWU = ('主角 村长 杂货商 宝箱 王小二 李大婶 张阿婆 赵铁柱 钱多多 孙小妹 周大叔 吴老汉 郑小虎 '
         '冯阿姨 陈掌柜 林大娘 黄小丫 何伯 高大壮 罗婆婆 梁小弟 宋先生 唐姑娘 许老爹 韩阿牛 马大姐').split()

ROLES = [(1, '阿福', 180, 60, 118, 12, 5, 8, 10, (1, 4, 5, 6, 0)),
         (2, '老周', 140, 70, 155, 10, 5, 10, 8, (2, 4, 0, 0, 0)),
         (3, '小兰', 110, 70, 80, 8, 5, 14, 12, (3, 0, 5, 0, 0)),
         (4, '阿强', 135, 56, 73, 9, 5, 9, 9, (0, 0, 0, 0, 0))]

# (name, description); skills 6..13 are the recipes for items 9..16
SKILLS = [('番茄炒蛋', '酸甜开胃的家常菜。'), ('青椒肉丝', '刀工细致的快炒。'), ('糖醋排骨', '外酥里嫩酸甜适口。'),
          ('回锅肉', '肥而不腻满口留香。'), ('干煸豆角', '干香入味的素菜。'), ('佛跳墙', '百味汇聚的名贵汤菜。'),
          ('麻婆豆腐', '麻辣鲜香的豆腐菜。'), ('东坡肉', '慢火炖出的红烧肉。'), ('小笼包', '皮薄汁多的点心。'),
          ('宫保鸡丁', '香辣带甜的炒鸡丁。'), ('红烧狮子头', '软嫩鲜美的大肉丸。'), ('扬州炒饭', '粒粒分明的炒饭。'),
          ('水煮鱼', '麻辣滚烫的鱼片。'), ('酸辣汤', '酸辣开胃的热汤。'), ('北京烤鸭', '皮脆肉嫩的烤鸭。'),
          ('叉烧', '蜜汁浓郁的烤肉。'), ('白切鸡', '皮爽肉滑的白煮鸡。'), ('清蒸鲈鱼', '原汁原味的蒸鱼。'),
          ('蚝油生菜', '清爽脆嫩的青菜。'), ('地三鲜', '三样时蔬一锅炒。'), ('锅包肉', '酸甜酥脆的炸肉片。'),
          ('葱爆羊肉', '大火爆炒香气扑鼻。'), ('蒜蓉粉丝', '蒜香浓郁的蒸粉丝。'), ('油焖大虾', '红亮鲜甜的焖虾。'),
          ('担担面', '麻辣鲜香的拌面。'), ('葱油饼', '层层酥脆的煎饼。'), ('春卷', '金黄酥脆的小卷。'),
          ('烧卖', '开口露馅的蒸点。'), ('韭菜盒子', '鲜香的韭菜馅饼。'), ('酱香饼', '酱香浓郁的大饼。'),
          ('炸酱面', '酱香十足的手擀面。'), ('八宝粥', '八样谷豆熬成的粥。'), ('桂花糕', '清甜软糯的糕点。'),
          ('驴打滚', '裹满豆面的软糕。'), ('拔丝地瓜', '能拉出糖丝的甜点。'), ('冰糖葫芦', '酸甜酥脆的果串。')]

ENEMIES = ('刘大勺 张铁锅 赵面王 钱老板 孙胖子 周阿三 吴快刀 郑大厨 冯火候 陈小灶 '
           '褚二娘 卫铁勺 蒋黑脸 沈厨娘 韩大锅 杨面师 朱老四 秦掌勺 许蒸笼 黑心厨王').split()

# item.bin: (effect, hpAmount, mpAmount, price, icon, name, description)
ITEMS = [(1, 30, 0, 50, 0, '馒头', '恢复30%胃口'), (2, 80, 0, 120, 1, '饺子拼盘', '全体胃口+80'),
         (3, 0, 30, 60, 0, '辣椒酱', '香料+30'), (4, 0, 30, 150, 1, '什锦调料包', '全体香料+30'),
         (9, 100, 0, 80, 0, '肉包子', '胃口+100'), (10, 0, 30, 90, 0, '胡椒粉', '恢复30%香料'),
         (5, 0, 0, 800, 1, '厨艺秘籍', '厨艺+200'), (6, 0, 0, 800, 1, '大胃王丹', '胃口上限+1000'),
         (7, 0, 0, 1000, 1, '佛跳墙', '等级+1'), (8, 0, 0, 800, 1, '麻婆豆腐', '香料上限+1000'),
         (11, 0, 0, 1500, 1, '东坡肉', '胃口上限+3000'), (1, 60, 0, 200, 0, '小笼包', '恢复60%胃口'),
         (3, 0, 60, 200, 0, '宫保鸡丁', '香料+60'), (9, 300, 0, 200, 0, '红烧狮子头', '胃口+300'),
         (2, 200, 0, 300, 1, '扬州炒饭', '全体胃口+200'), (4, 0, 80, 300, 1, '水煮鱼', '全体香料+80')]

# equip.bin: (kind, level, name, description, a, b)
# kind W1/W2/W3: a,b = min/max attack; C: a = hp; H: a,b = hp,mp; N: a,b = mp,luck
EQUIPS = [('W1', 1, '旧菜刀', '普通的切菜刀。', 3, 5), ('W2', 1, '长柄勺', '普通的大勺。', 2, 5),
          ('W3', 1, '短擀面杖', '普通的擀面杖。', 2, 4), ('C', 1, '布围裙', '粗布做的围裙。', 20, 0),
          ('H', 1, '小厨师帽', '白布做的厨师帽。', 10, 5), ('N', 1, '木珠项链', '木珠串成的项链。', 5, 1),
          ('W1', 3, '铁菜刀', '结实的铁制菜刀。', 6, 9), ('W2', 3, '铁炒勺', '结实的铁制炒勺。', 5, 8),
          ('W3', 3, '铁擀面杖', '沉甸甸的铁擀面杖。', 4, 7), ('C', 3, '棉围裙', '厚实的棉布围裙。', 45, 0),
          ('W1', 5, '钢片刀', '锋利的钢制片刀。', 10, 14), ('W2', 6, '熟铁锅', '受热均匀的铁锅。', 9, 13),
          ('W3', 7, '枣木擀面杖', '坚硬的枣木擀面杖。', 9, 12), ('C', 8, '厨师服', '正式的白色厨师服。', 90, 0),
          ('H', 5, '棉布厨帽', '透气的棉布帽子。', 30, 10), ('N', 6, '铜铃项链', '挂着铜铃的项链。', 15, 3),
          ('H', 7, '高筒帽', '高高的厨师帽。', 45, 15), ('N', 8, '玉坠项链', '带玉坠的项链。', 22, 5),
          ('W1', 10, '柳叶刀', '刀身细长的快刀。', 16, 22), ('W2', 11, '精钢炒锅', '精钢打造的炒锅。', 15, 20),
          ('W3', 12, '檀木擀面杖', '檀香木擀面杖。', 14, 19), ('C', 13, '丝绸厨衣', '轻便的丝绸厨衣。', 160, 0),
          ('H', 14, '金边厨帽', '镶金边的厨师帽。', 80, 30), ('N', 15, '翡翠项链', '翡翠串成的项链。', 40, 8),
          ('W1', 20, '龙纹菜刀', '刻着龙纹的宝刀。', 30, 40), ('W2', 20, '龙纹铁锅', '刻着龙纹的宝锅。', 28, 36),
          ('W3', 20, '龙纹擀面杖', '刻着龙纹的擀面杖。', 26, 34), ('C', 20, '金丝厨袍', '金丝织成的厨袍。', 300, 0),
          ('H', 20, '特级厨师帽', '特级厨师的帽子。', 150, 60), ('N', 20, '金龙项链', '金龙造型的项链。', 80, 15)]

SPECIALS = [('花椒', '麻香十足的稀有香料。'), ('八角', '香气浓郁的稀有香料。'),
            ('桂皮', '甘甜温香的稀有香料。'), ('鱼翅', '名贵难得的珍稀食材。')]

def item_head(id_, type_, cat, sub, icon, price, lvl, name, desc, stats):
    # stats: minAttack, maxAttack, magic, luck, move, attack, hp, mp
    out = b(id_) + b(type_) + b(cat) + b(sub) + b(icon) + i(price) + b(lvl) + utf(name) + utf(desc)
    return out + b''.join(s(v) for v in stats)

def data():
    save('/bin/renwu.bin', b''.join(b(0) + b(0) + utf('') + utf(n) for n in RENWU))
    for r in ROLES:
        t, name, hp, mp, df, atk, move, magic, luck, gear = r
        save('/bin/role%d.bin' % t, b(t) + utf(name) + i(hp) + i(mp) + i(df) + i(df) + b(atk) + b(move)
             + b(magic) + i(luck) + b(0) + b''.join(b(g) for g in gear))

    no_suffix_clash([n for n, _ in SKILLS])
    out = b''
    for k, (name, desc) in enumerate(SKILLS):
        o = k % 12
        assert len(desc) < 20
        out += (b(k + 1) + utf(name) + b(k // 12 + 1) + utf(desc) + i(5 + 5 * o) + b((1, 3, 6, 9)[o] if o < 4 else 120)
                + i(0) + b(1) + b(0) + i(0) + b(10 + 8 * o) + b(1) + b(0))
    save('/bin/skill.bin', out)

    out = b''
    for n, name in enumerate(ENEMIES, 1):
        hp, atk = 120 + 40 * n, 14 + 3 * n
        assert atk < 127
        out += (b(n) + utf(name) + b(1 + n % 3) + i(hp) + i(20) + i(30 + 15 * n) + i(0) + b(1 if n == 20 else 0)
                + b(n) + i(20) + i(hp) + i(20 + 10 * n) + b(5) + b(1) + b(0) + b(0) + b(0) + b(0) + b(5)
                + b(n) + b(atk) + b(5 + n) + b(5))
    save('/bin/enemy.bin', out)

    assert [n for _, _, _, _, _, n, _ in ITEMS[8:]] == [n for n, _ in SKILLS[5:13]]
    out = b(len(ITEMS))
    for n, (eff, hp, mp, price, icon, name, desc) in enumerate(ITEMS, 1):
        out += item_head(n, 0, 0, 0, icon, price, 1, name, desc, [0] * 8) + b(eff) + s(hp) + s(mp)
    save('/bin/item.bin', out)

    out = b(len(EQUIPS))
    for n, (kind, lvl, name, desc, x, y) in enumerate(EQUIPS, 1):
        price = (100 + 12 * (lvl * lvl - 1)) // 10 * 10
        tier = 0 if lvl < 5 else 1 if lvl < 10 else 2 if lvl < 20 else 3
        if kind[0] == 'W':
            job = int(kind[1]) - 1
            head, st = (1, 1, job, job), [x, y, 0, 0, 0, 0, 0, 0]
        elif kind == 'C':
            head, st = (2, 3, 1, tier), [0, 0, 0, 0, 0, 0, x, 0]
        elif kind == 'H':
            head, st = (3, 3, 0, tier), [0, 0, 0, 0, 0, 0, x, y]
        else:
            head, st = (4, 4, 2, tier), [0, 0, 0, y, 0, 0, 0, x]
        out += item_head(n, *head, price, lvl, name, desc, st)
    save('/bin/equip.bin', out)

    out = b(len(SPECIALS))
    for n, (name, desc) in enumerate(SPECIALS, 1):
        out += item_head(n, 5, 0, 0, n - 1, 0, 1, name, desc, [0] * 8)
    save('/bin/special.bin', out)
    no_suffix_clash([e[5] for e in ITEMS] + [e[2] for e in EQUIPS] + [e[0] for e in SPECIALS])

    elder = ('一年一度的厨艺大赛就要开始了！各地的厨师都赶来比试手艺，听说连城里的名厨也会来。'
             '孩子，你的手艺在村里数一数二，大家都盼着你能拿下冠军。'
             '出村的路上有不少爱找人比试的厨师，千万别饿着肚子上路。'
             '先去杂货商那里备些干粮和调料，准备好了就出发吧！')
    npcs = [(1, 2, 200, 300, 0, 1, 1, 1, 0, elder), (2, 3, 300, 300, 0, 2, 2, 2, 1, '要买点什么吗？'),
            (3, 25, 100, 380, 8, 0, 3, 0, 0, '')]
    monsters = [(5, 120, 150, 60, 100, 120, 100), (6, 360, 150, 300, 100, 120, 100)]
    out = b(1) + s(480) + s(480) + s(240) + s(400) + b(len(npcs))
    for serial, kind, x, y, drop, eff, name, face, opt, text in npcs:
        out += b(serial) + b(kind) + s(x) + s(y) + b(drop) + b(eff) + b(name) + b(face) + b(opt) + utf(text)
    out += b(len(monsters))
    for m in monsters:
        out += b(m[0]) + b''.join(s(v) for v in m[1:])
    save('/bin/map1.bin', out)

if __name__ == '__main__':
    images()
    sprites()
    sound()
    data()
    for p in MADE:
        print(p)
    print('%d files made under %s' % (len(MADE), os.path.normpath(ROOT)))
