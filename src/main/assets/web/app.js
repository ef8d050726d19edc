'use strict';

const statusLine = document.getElementById('status');
const menu = document.getElementById('menu');
const statusTexts = {
  shown: 'Реклама показана',
  dismissed: 'Реклама закрыта',
  busy: 'Реклама уже показывается',
  unavailable: 'Реклама недоступна',
  failed: 'Рекламу не удалось показать',
  background: 'Игра свёрнута, реклама отменена'
};
let adRequestId = null;

function showAdStatus(event) {
  if (event.detail.requestId === adRequestId) {
    statusLine.textContent = statusTexts[event.detail.status] || event.detail.status;
  }
}

window.addEventListener('arrow-ad-shown', showAdStatus);
window.addEventListener('arrow-ad-result', showAdStatus);

document.getElementById('ad').addEventListener('click', () => {
  adRequestId = 'ad-' + Date.now().toString(36) + '-' + Math.random().toString(36).slice(2);
  statusLine.textContent = 'Реклама запрошена';
  ArrowAds.showInterstitial(adRequestId);
});
document.getElementById('menu-open').addEventListener('click', () => menu.showModal());
document.getElementById('menu-close').addEventListener('click', () => menu.close());
