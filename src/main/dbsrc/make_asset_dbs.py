#!/usr/bin/env python3
"""Builds the databases the app ships in src/main/assets from the word lists beside this file.

BaseDict(.sqlite simplified, _Cnt traditional): table Word, read by word.BaseWordManager.
TorrerixData_Cns / _Cnt: tables CWord, Cgcz, CSameRoot, read by app.torrerix.TorrerixWordManager.
Text columns hold a 4-character prefix and the Base64 of the text, as the readers expect
(TextConstants.cipherPrefix). Run: python3 src/main/dbsrc/make_asset_dbs.py
"""
import base64, os, sqlite3

HERE = os.path.dirname(os.path.abspath(__file__))
ASSETS = os.path.join(HERE, "..", "assets")
PREFIX = "wtdb"


def enc(text):
    return None if text is None else PREFIX + base64.b64encode(text.encode("utf-8")).decode("ascii")


def rows(name):
    with open(os.path.join(HERE, name), encoding="utf-8") as f:
        return [line.rstrip("\n").split("\t") for line in f if line.strip() and not line.startswith("#")]


def fresh(name):
    path = os.path.join(ASSETS, name)
    if os.path.exists(path):
        os.remove(path)
    return sqlite3.connect(path)


def base_dict(name, column):
    db = fresh(name)
    db.execute('CREATE TABLE "Word"("item0" INTEGER PRIMARY KEY, "item1" TEXT, "item2" TEXT, "item3" TEXT, '
               '"item4" TEXT, "item5" TEXT, "item6" TEXT)')
    for i, r in enumerate(rows("basedict.tsv"), start=1):
        meanings = (r[column].split("|") + [None, None, None])[:3]
        db.execute("INSERT INTO Word VALUES (?, ?, ?, ?, ?, ?, ?)",
                   [i, enc(r[0]), enc(r[1]), enc(r[2])] + [enc(m) for m in meanings])
    db.commit()
    db.close()


def roots(name, root_col, word_col):
    db = fresh(name)
    db.execute('CREATE TABLE "Cgcz"("item0" INTEGER PRIMARY KEY, "item1" INTEGER, "item2" TEXT)')
    db.execute('CREATE TABLE "CWord"("item0" INTEGER PRIMARY KEY, "item1" INTEGER, "item2" TEXT, "item3" TEXT)')
    db.execute('CREATE TABLE "CSameRoot"("item0" INTEGER PRIMARY KEY, "item1" TEXT, "item2" TEXT)')
    groups = {}
    data = rows("roots.tsv")
    for r in data:
        if r[0] == "root":
            db.execute("INSERT INTO Cgcz VALUES (?, ?, ?)", (int(r[1]), int(r[1]), enc(r[root_col])))
    words = [r for r in data if r[0] == "word"]
    for i, r in enumerate(words, start=1):
        db.execute("INSERT INTO CWord VALUES (?, ?, ?, ?)", (i, int(r[1]), enc(r[2]), enc(r[word_col])))
        groups.setdefault(r[1], []).append(r[2])
    for i, r in enumerate(words, start=1):
        others = [w for w in groups[r[1]] if w != r[2]]
        db.execute("INSERT INTO CSameRoot VALUES (?, ?, ?)", (i, enc(r[2]), enc(", ".join(others))))
    db.commit()
    db.close()


if __name__ == "__main__":
    os.makedirs(ASSETS, exist_ok=True)
    base_dict("BaseDict.sqlite", 3)
    base_dict("BaseDict_Cnt.sqlite", 4)
    roots("TorrerixData_Cns.sqlite", 2, 3)
    roots("TorrerixData_Cnt.sqlite", 3, 4)
