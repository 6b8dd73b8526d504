/*
 * Shows the result that the exporter inlined into index.html as resultData.
 */
(function (data) {
  'use strict';
  var main = document.getElementById('result');

  document.getElementById('header').textContent = data.header || 'Benchmark result';
  document.getElementById('title').textContent = data.title || '';
  if (data.header) {
    document.title = data.header;
  }

  if (data.error) {
    main.appendChild(orb.el('p', 'error', data.error));
  }
  if (data.score) {
    main.appendChild(orb.el('div', 'score', data.score));
  }

  var sections = [
    ['Result', [{name: 'Name', value: data.name}, {name: 'Description', value: data.description}]
        .filter(function (row) { return row.value; })],
    ['Scores', data.subScores],
    ['Details', data.resultDetails],
    ['Settings', data.settings],
    ['OpenCL', data.openCLs],
    ['System', data.generalInfo],
    ['Processor', data.cpuInfo],
    ['Graphics', data.gpuInfo]
  ];
  sections.forEach(function (section) {
    if (section[1] && section[1].length) {
      main.appendChild(orb.el('h2', null, section[0]));
      main.appendChild(orb.table(section[1]));
    }
  });
})(window.resultData);
