/*
 * Small DOM helpers for main.js.
 */
var orb = {
  /** An element with the given class and text; empty values give an empty element. */
  el: function (tag, className, text) {
    var e = document.createElement(tag);
    if (className) {
      e.className = className;
    }
    if (text !== undefined && text !== null) {
      e.textContent = text;
    }
    return e;
  },

  /**
   * A table of name/value rows as the exporter writes them: a value may carry a unit, the details
   * of a row ("more") and, for a group such as one GPU, a list of rows of its own.
   */
  table: function (rows) {
    var table = orb.el('table');
    rows.forEach(function (row) {
      var tr = orb.el('tr');
      tr.appendChild(orb.el('th', null, row.name));
      var td = orb.el('td');
      if (Array.isArray(row.value)) {
        td.appendChild(orb.table(row.value));
      } else {
        td.textContent = row.unit ? row.value + ' ' + row.unit : row.value;
      }
      if (row.more && row.more.length) {
        td.appendChild(orb.table(row.more));
      }
      tr.appendChild(td);
      table.appendChild(tr);
    });
    return table;
  }
};
